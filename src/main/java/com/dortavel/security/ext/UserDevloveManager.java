/*
 * Keeps one UserDevlove node per user ID in a map and links the nodes through addDevloves.
 * getDevloveList then walks the from-links depth-first to collect every user reachable from a
 * given one, guarding against cycles.
 */
package com.dortavel.security.ext;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>说明:与用户的所有委托关系对象</p>
 */

public class UserDevloveManager {
    private static Log logger = LogFactory.getLog(UserDevloveManager.class);

    /**
     * Keyed by user ID. addDevloves is the only method shown that fills it, and nodes are never
     * removed.
     */
    private Map allUserDevloves = new HashMap();

    public UserDevloveManager() {
    }

    /**
     * 递归查找某用户的所有代理委托人
     * @param userId 被委托人
     * @return 委托人的用户ID集合，无委托关系时返回null
     */
    public Collection getDevloveList(String userId) {
        UserDevlove rootdev = (UserDevlove)allUserDevloves.get(userId);

        // Returns null, not an empty collection, when the user is unknown or no node links into
        // it.
        if ( rootdev == null ||
             rootdev.getFromDevloves().size() < 1) {
            if (logger.isInfoEnabled())
                logger.info("当前用户:" + userId + " 没有代理委托 ！");
            return null;
        }
        // Example: after addDevloves(B,A) and addDevloves(C,B), the walk from A adds B, then C
        // from B's list, giving {B, C}.
        Collection coll = new HashSet();
        Iterator iterator = rootdev.getFromDevloves().iterator();
        while (iterator.hasNext()) {
            UserDevlove fromdev = (UserDevlove)iterator.next();
            recursion(rootdev, fromdev, coll);
        }
        if (logger.isInfoEnabled())
            logger.info("当前用户:" + userId + " 的代理委托人员 " +
                        coll.toString());

        return coll;
    }

    private void recursion(UserDevlove rootdev, UserDevlove dev, Collection coll) {
        // An ID already collected ends the branch, so a loop such as B to C to B is walked only
        // once.
        if (dev!=null && coll.contains(dev.getUserId())) {
            if (logger.isInfoEnabled())
                logger.info("可能存在委托环,当前用户UserId=" +
                            rootdev.getUserId() + ";委托人的UserId=" + dev.getUserId());
            return;
        } else{
            // The root's own ID and nodes with null IDs are never collected, and their from-lists
            // are not followed. A self-link from A to A therefore yields an empty set.
            if(dev!=null && rootdev!=null && dev.getUserId()!=null && rootdev.getUserId()!=null
                    && !dev.getUserId().equals(rootdev.getUserId())){
                coll.add(dev.getUserId());
            }else{
                return;
            }
        }

        if (dev!=null && dev.getFromDevloves() != null) {
            Iterator iter = dev.getFromDevloves().iterator();

            while (iter!=null && iter.hasNext()) {
                UserDevlove tmpdev = (UserDevlove) iter.next();
                recursion(rootdev, tmpdev, coll);
            }
        }

    }


    /**
     * Creates missing nodes for both IDs, then links fromUser to toUser. A second call with the
     * same fromUserId replaces its toDevlove but leaves it in the old target's from-list, and
     * repeating a pair adds a duplicate entry.
     */
    public void addDevloves(String fromUserId,String toUserId) {
        UserDevlove toUser = null;
        UserDevlove fromUser = null;
        if(allUserDevloves.get(toUserId)==null){
            toUser = new UserDevlove(toUserId);
            allUserDevloves.put(toUserId,toUser);
        }else{
            toUser = (UserDevlove)allUserDevloves.get(toUserId);
        }
        if(allUserDevloves.get(fromUserId)==null){
            fromUser = new UserDevlove(fromUserId);
            allUserDevloves.put(fromUserId,fromUser);
        }else{
            fromUser = (UserDevlove)allUserDevloves.get(fromUserId);
        }
        fromUser.setToDevlove(toUser);
        toUser.addFromDevlove(fromUser);
    }

}
