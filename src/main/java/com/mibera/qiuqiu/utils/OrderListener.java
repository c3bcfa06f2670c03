/*
 * Callbacks for deleting or showing an order, chosen by its list index.
 */
package com.mibera.qiuqiu.utils;

public interface OrderListener {
    
     public void deleteOrder(int index);
     
     public void showOrder(int index);
}
