/*
 * Shows a coin's deposit address as text and as a QR code, with actions to copy the address, save
 * the QR image or close. onCreate runs initViews, bindContent and bindClicks in that order,
 * because bindContent fills the views that initViews looks up. Saving happens at once when no
 * storage permission request is made; otherwise it runs when the callback from
 * getPermissionCallback reports onGranted. Each accepted tap blocks further taps for one second.
 */
package com.lanrabex.tradeapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseDialog;
import com.lanrabex.tradeapp.utils.ClipboardUtils;
import com.lanrabex.tradeapp.utils.PermissionUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RechargeAddressDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = RechargeAddressDialog.class.getSimpleName();

    private TextView titleView, addressView;
    private ImageView qrCodeView;
    private LinearLayout copyLayout, saveLayout;
    /**
     * checkPermissionAndSave casts this to Activity, so the dialog must be built with an Activity
     * context for the save action to work.
     */
    private Context context;
    private PermissionUtils.PermissionCallback permissionCallback;

    private String coinSymbol;
    private String coinName;
    private String address;

    private boolean clicking;
    private Bitmap qrBitmap;
    private OnSaveCompleteListener saveListener;

    public RechargeAddressDialog(Context context, String coinSymbol, String coinName, String address) {
        super(context);
        this.context = context;
        this.coinSymbol = coinSymbol;
        this.coinName = coinName;
        this.address = address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_address_dialog);
        initViews();
        bindContent();
        bindClicks();
    }

    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        qrCodeView = findViewById(R.id.iv_qr_code);
        addressView = findViewById(R.id.tv_address);
        copyLayout = findViewById(R.id.ll_copy);
        saveLayout = findViewById(R.id.ll_save);
    }

    public void bindContent() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // recharge_address is a format pattern that receives coinName.
        titleView.setText(String.format(getContext().getString(R.string.recharge_address),coinName));
        addressView.setText(address);

        // An empty or null address produces no QR code, so qrBitmap stays null and saveQrToGallery
        // does nothing.
        if (!TextUtils.isEmpty(address)) {
            qrBitmap = encodeQrCode(address, 500, 500);
            qrCodeView.setImageBitmap(qrBitmap);
        }

        // The callback is assigned here, so getPermissionCallback returns null until onCreate has
        // run.
        permissionCallback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied() {
                Toast.makeText(context, context.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                saveQrToGallery();
            }
        };

    }

    /**
     * Encodes the text as a UTF-8 QR code into a width-by-height pixel array: set modules get 0
     * and the others get opaque white. Pixel (x, y) is stored at index y * width + x. Returns null
     * if encoding throws.
     */
    private Bitmap encodeQrCode(String address, int width, int height) {
        Bitmap bitmap = null;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(address, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            // RGB_565 stores no alpha, so the zero-valued pixels come out black rather than
            // transparent.
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void bindClicks() {
        copyLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag is set before dispatch, so a second tap within one second cannot run an action,
        // including a dismissing one, twice.
        if (!clicking) {
            clicking = true;
            debounceClick(v);
            switch (v.getId()) {
                case R.id.ll_save:
                    checkPermissionAndSave();
                    break;
                case R.id.ll_copy:
                    ClipboardUtils.copyText(getContext(), addressView.getText().toString());
                    ToastUtils.show(getContext(), R.string.copy_success, 500);
                    dismiss();
                    break;
                case R.id.iv_close:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * check permission
     */
    private void checkPermissionAndSave() {
        // When the request call returns false, the image is saved at once. The listener fires and
        // the dialog closes immediately in both cases, so with a pending request onSaveComplete
        // comes before any file exists.
        if (!PermissionUtils.getInstance().requestStoragePermissionIfNeeded((Activity) context)) {
            saveQrToGallery();
        }
        if (saveListener != null) saveListener.onSaveComplete();
        dismiss();
    }

    /**
     * Qr-code store to device
     */
    private void saveQrToGallery() {
        if (qrBitmap != null) {
            // The folder under external storage is created on first use. The millisecond timestamp
            // in the file name keeps repeated saves from overwriting each other.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Btc98Qrcode";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filename = "qr_" + System.currentTimeMillis() + ".jpg";
            File file = new File(path, filename);
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(file);
                qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A write failure stops here, before the image is registered with the media store
                // or scanned.
                ToastUtils.show(getContext(), getContext().getString(R.string.save_failed), 500);
                return;
            }

            //Save to the phone's album
            try {
                // Registers the file with the media store, then asks the media scanner to index it
                // so it shows in the gallery.
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Update the album
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            ToastUtils.show(getContext(), getContext().getString(R.string.save_success), 0);
        }
    }

    /**
     * Clears the flag one second later by posting to the clicked view's message queue.
     */
    private void debounceClick(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clicking = false;
            }
        }, 1000);
    }

    /**
     * Sets the listener that checkPermissionAndSave notifies after each save request.
     */
    public void setOnClickListener(OnSaveCompleteListener saveListener) {
        this.saveListener = saveListener;
    }

    public PermissionUtils.PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public interface OnSaveCompleteListener {
        void onSaveComplete();
    }
}
