/*
 * Pairs a coinType number with a nested FvirtualCoinType object whose single fid is set through
 * its constructor.
 */
package com.lanrabex.tradeapp.market.bean;

/**
 * 请求封装
 */
public class FollowRequest {
    public int coinType;
    public FvirtualCoinType fvirtualcointype;

    public static class FvirtualCoinType{
        public int fid;
        public FvirtualCoinType(int fid) {
            this.fid = fid;
        }
    }
}
