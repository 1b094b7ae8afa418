/*
 * One price level of the depth chart, filled by DataParse.parseDepth.
 */
package com.lanrabex.tradeapp.k.bean;

/**
 * 深度图的一档
 */
public class DepthBean {
    public double price;
    /**
     * 累计数量
     */
    public float vol;
}
