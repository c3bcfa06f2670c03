package com.mibera.qiuqiu.utils;

public interface Ceshi {
    
     public void delteFavoriteProduct(int p);
     
     public void showFavoriteProduct(int j);
}
