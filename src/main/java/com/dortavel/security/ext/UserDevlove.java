/*
 * A node of a delegation graph holding a user ID. toDevlove holds one linked node and fromDevloves
 * holds the nodes linked into this one; UserDevloveManager sets both ends together.
 */
package com.dortavel.security.ext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>说明:用户代理委托对象，其中userId为代理委托人，toDevlove为被代理委托人用户对象，
 * fromDevloves为代理委托人的用户列表对象（允许多个人代其委托工作）</p>
 */

public class UserDevlove {

    private String userId;
    private UserDevlove toDevlove;
    /**
     * Starts empty, and addFromDevlove appends without checking for duplicates; getFromDevloves
     * hands out this same collection.
     */
    private Collection fromDevloves = new ArrayList();


    public UserDevlove() {
    }

    /**
     * 构造函数
     * @param userId 代理委托人
     */
    public UserDevlove(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserDevlove getToDevlove() {
        return toDevlove;
    }

    public void setToDevlove(UserDevlove toDevlove) {
        this.toDevlove = toDevlove;
    }

    public Collection getFromDevloves() {
        return fromDevloves;
    }

    public void addFromDevlove(UserDevlove fromDevlove) {
        fromDevloves.add(fromDevlove);
    }


}
