/*
 * Pairs a suit key with a parsed permission expression. A key ending in * matches any key starting
 * with the rest, otherwise only the exact key; keyTaxis orders entries by key bytes, and checkPerm
 * hands the grant list to the PermItem.
 */
package com.dortavel.security.entity;

import java.util.List;

class PermMap {
    private String keyTrim;
    private boolean withKeyFilter;
    private PermItem  perValue;
    public PermMap(String key,String value){
        if(key.endsWith("*")){
            this.keyTrim = key.substring(0,key.length()-1);
            this.withKeyFilter = true;
        }else{
            this.keyTrim = key;
            this.withKeyFilter = false;
        }
        this.perValue = new PermItem(value);
    }
    /**
     * Compares the keys byte by byte in the platform default charset and returns the first
     * difference, or the length difference when one is a prefix of the other; "-a" against "-ab"
     * gives -1. Each value is clamped into the byte range.
     */
    public byte   keyTaxis(String key){
        byte[] thisByte = this.keyTrim.getBytes();
        byte[] paraByte = key.getBytes();
        int    lengthMin = thisByte.length>paraByte.length?paraByte.length:thisByte.length;
        byte result = 0;
        for(int i = 0 ; i < lengthMin ; i++){
            result = clampToByte(thisByte[i] -paraByte[i]);
            if (result != 0) break;
        }
        if (result==0) result = clampToByte(thisByte.length - paraByte.length);
        return result;
    }
    private static byte clampToByte(int diff){
        return (byte)Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, diff));
    }
    public boolean checkKey(String key){return withKeyFilter?key.startsWith(this.keyTrim):key.equals(this.keyTrim);}
    public boolean checkPerm(List grantPermList) throws Exception {return perValue.checkPermission(grantPermList);}
    public String  toString(){
        return "PermMap:key="+this.keyTrim+((this.withKeyFilter)?"*":"")+",PermItem="+this.perValue;
    }
}
