/*
 * Stand-in for the list adapter library com.othershe.baseadapter (served by no registry):
 * replaces its CommonBaseAdapter (single item type, load-more footer).
 */
package com.othershe.baseadapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.interfaces.OnItemClickListener;
import com.othershe.baseadapter.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器。打开加载更多且有数据时，列表末尾有一个页脚，显示加载中、加载失败或
 * 已全部加载；页脚显示加载中并出现在屏幕上时，回调加载更多。
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 100002;

    private Context context;
    private List<T> datas = new ArrayList<>();
    private boolean openLoadMore;
    private boolean loading;

    private FrameLayout footerLayout;
    private View loadingView;
    private View loadFailedView;
    private View loadEndView;

    private RecyclerView recyclerView;
    private OnItemClickListener<T> itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    public CommonBaseAdapter(Context context, List<T> datas, boolean openLoadMore) {
        this.context = context;
        if (datas != null) {
            this.datas.addAll(datas);
        }
        this.openLoadMore = openLoadMore;
        footerLayout = new FrameLayout(context);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 绑定一行数据
     */
    protected abstract void convert(ViewHolder viewHolder, T item, int position);

    /**
     * 行布局 id
     */
    protected abstract int getItemLayoutId();

    /**
     * 取第 position 行的数据
     */
    public T getData(int position) {
        return datas.get(position);
    }

    /**
     * 追加一页数据，页脚回到加载中
     */
    public void setLoadMoreData(List<T> list) {
        loading = false;
        datas.addAll(list);
        showFooter(loadingView);
        notifyDataSetChanged();
    }

    /**
     * 已全部加载：页脚显示加载结束
     */
    public void loadEnd() {
        loading = false;
        showFooter(loadEndView);
    }

    /**
     * 加载失败：页脚显示加载失败
     */
    public void loadFailed() {
        loading = false;
        showFooter(loadFailedView);
    }

    /**
     * 加载中的页脚，按布局 id
     */
    public void setLoadingView(int layoutId) {
        loadingView = LayoutInflater.from(context).inflate(layoutId, footerLayout, false);
        showFooter(loadingView);
    }

    /**
     * 加载结束的页脚
     */
    public void setLoadEndView(View view) {
        loadEndView = view;
    }

    /**
     * 加载失败的页脚
     */
    public void setLoadFailedView(View view) {
        loadFailedView = view;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private void showFooter(View view) {
        footerLayout.removeAllViews();
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        footerLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private boolean hasFooter() {
        return openLoadMore && !datas.isEmpty();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return datas.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= datas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerLayout.getParent() != null) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            return new ViewHolder(footerLayout);
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // 页脚出现在屏幕上：显示加载中时加载下一页
            if (footerLayout.getChildCount() > 0 && footerLayout.getChildAt(0) == loadingView) {
                startLoadMore();
            }
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        final T item = datas.get(position);
        convert(viewHolder, item, position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder, item, position);
                }
            }
        });
    }

    private void startLoadMore() {
        if (loading || loadMoreListener == null || recyclerView == null) {
            return;
        }
        loading = true;
        // 不在布局过程中回调
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMore(false);
            }
        });
    }
}
