/*
 * Orders strings by String.compareTo, which is plain lexicographic order of UTF-16 units.
 */
package com.soltedor.lxtv;

import java.util.Comparator;

//排序函数  
class CustomComparator implements Comparator<String> {  
    public int compare(String pid1,String pid2){  
       return pid1.compareTo(pid2);
    }  
}
