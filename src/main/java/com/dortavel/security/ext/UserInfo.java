/*
 * Holds one user's identity, organization, contact, bureau, position and permission data as a
 * serializable bean, and converts it to and from a flat text form. toStringSerializable writes 23
 * values in a fixed order joined by "&&", and toUserInfoByString splits that text and passes the
 * parts by position to the 23-argument constructor, so the writer, the reader and the
 * constructor's parameters must keep the same order. Gender, home phone, emergency phone, fax,
 * password and IM account are not part of that text and come back null. toString gives a separate
 * multi-line view for reading, which the reader cannot parse.
 */
package com.dortavel.security.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UserInfo implements Serializable {

  /**
   * Fixed so Java serialization keeps accepting streams of compatible versions of this class;
   * changing it makes streams written earlier unreadable.
   */
  private static final long serialVersionUID = 200512141542L;

  private String userID;

  private String hrUserID;

  private String userAccount;

  private String userName;

  private String gender;

  private String homePhone;//家庭电话

  private String emerPhone;//紧急联系电话

  private String fax;

  private String password;

  private String organID;

  private String organName;

  /**
   * Also the default when the no-argument constructor is used; the text form always writes it as
   * "true" or "false".
   */
  private boolean isOrganLeader = false;

  private String nickName;

  private String officeTel;

  private String mobileTel;//个人手机

  private String email;

  private String imAccount;

  private String empNo;	//工号

  private String relBureau;

  private String relBureauCode;

  private String relBureauDataCode;

  private String relBureauChnName;

  /**
   * Written as comma-joined element text and read back as an ArrayList of String, whatever element
   * type it held before.
   */
  private List userPermList;  //用户权限列表

  /**
   * Declared as a Collection, but after a text round trip it is always an ArrayList of String, or
   * null.
   */
  private Collection relGroups; //用户权限组列表

  private boolean isHistoryUser = false; //是否历史用户

  private String positionID; //职位ID

  private String orderNum;	 //序号

  private boolean valid;     //是否有效用户

  /**
   * Last part of the text form, so it is the only list not followed by "&&".
   */
  private List devolveUserIDs; //委托人userId列表

  public UserInfo() {
  }

  /**
   * Parameter order matches the text form index by index, which toUserInfoByString relies on. The
   * three collections are kept by reference, not copied, so later changes by the caller show
   * through this object.
   */
  public UserInfo(String userId, String hrUserId, String userAccount,
                  String userName, String organId, String organName, String nickName,
                  String officeTel, String mobileTel,
                  String email, String relBureau, String relBureauCode,String relBureauDataCode, String relBureauChnName,
                  String positionID, String orderNum,
                  String empNo, boolean isOrganLeader, boolean valid, boolean isHistoryUser, Collection relGroups,
                  List userPermList,
                  List devolveUserIDs) {

    this.userID = userId;
    this.hrUserID = hrUserId;
    this.userAccount = userAccount;
    this.userName = userName;
    this.organID = organId;
    this.organName = organName;
    this.isOrganLeader = isOrganLeader;
    this.nickName = nickName;
    this.officeTel = officeTel;
    this.mobileTel = mobileTel;
    this.email = email;
    this.relBureau = relBureau;
    this.relBureauCode = relBureauCode;
    this.relBureauDataCode = relBureauDataCode;
    this.relBureauChnName = relBureauChnName;
    this.userPermList = userPermList;
    this.relGroups = relGroups;
    this.isHistoryUser = isHistoryUser;
    this.positionID = positionID;
    this.orderNum = orderNum;
    this.empNo = empNo;

    this.valid = valid;

    this.devolveUserIDs = devolveUserIDs;

  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getOrganID() {
    return organID;
  }

  public void setOrganID(String organID) {
    this.organID = organID;
  }

  public String getOrganName() {
    return organName;
  }

  public void setOrganName(String organName) {
    this.organName = organName;
  }

  public String getRelBureau() {
    return relBureau;
  }

  public void setRelBureau(String relBureau) {
    this.relBureau = relBureau;
  }

  /**
   * Returns the stored reference itself, so callers that change it change this user's groups too.
   */
  public Collection getRelGroups() {
    return relGroups;
  }

  public void setRelGroups(Collection relGroups) {
    this.relGroups = relGroups;
  }

  public String getUserAccount() {
    return userAccount;
  }

  public void setUserAccount(String userAccount) {
    this.userAccount = userAccount;
  }

  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public List getUserPermList() {
    return userPermList;
  }

  public void setUserPermList(List userPermList) {
    this.userPermList = userPermList;
  }

  public String getMobileTel() {
    return mobileTel;
  }

  public void setMobileTel(String mobileTel) {
    this.mobileTel = mobileTel;
  }

  public String getOfficeTel() {
    return officeTel;
  }

  public void setOfficeTel(String officeTel) {
    this.officeTel = officeTel;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getHrUserID() {
    return hrUserID;
  }

  public void setHrUserID(String hrUserID) {
    this.hrUserID = hrUserID;
  }

  /**
   * Boolean getter and setter follow the bean convention for a property named organLeader, not
   * isOrganLeader.
   */
  public boolean isOrganLeader() {
    return isOrganLeader;
  }

  public void setOrganLeader(boolean isOrganLeader) {
    this.isOrganLeader = isOrganLeader;
  }

  public boolean isHistoryUser() {
    return isHistoryUser;
  }

  public void setHistoryUser(boolean isHistoryUser) {
    this.isHistoryUser = isHistoryUser;
  }

  public String getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(String orderNum) {
    this.orderNum = orderNum;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public String getPositionID() {
    return positionID;
  }

  public void setPositionID(String positionID) {
    this.positionID = positionID;
  }

  public String getRelBureauChnName() {
    return relBureauChnName;
  }

  public void setRelBureauChnName(String relBureauChnName) {
    this.relBureauChnName = relBureauChnName;
  }

  public String getRelBureauCode(){
      return relBureauCode;
  }

  public void setRelBureauCode(String relBureauCode){
      this.relBureauCode = relBureauCode;
  }

    public String getRelBureauDataCode() {
        return relBureauDataCode;
    }

    public void setRelBureauDataCode(String relBureauDataCode) {
        this.relBureauDataCode = relBureauDataCode;
    }

    public List getDevolveUserIDs() {
    return devolveUserIDs;
  }

  public void setDevolveUserIDs(List devolveUserIDs) {
    this.devolveUserIDs = devolveUserIDs;
  }

  public String toStringSerializable() {
    StringBuffer sb = new StringBuffer();
    // Concatenating with "" turns a null field into the text "null", which the reader maps back to
    // null; a field whose real value is the text "null" therefore also comes back as null.
    sb.append("" + this.getUserID() + "&&");
    sb.append("" + this.getHrUserID() + "&&");
    sb.append("" + this.getUserAccount() + "&&");
    sb.append("" + this.getUserName() + "&&");
    sb.append("" + this.getOrganID() + "&&");
    sb.append("" + this.getOrganName() + "&&");
    sb.append("" + this.getNickName() + "&&");
    sb.append("" + this.getOfficeTel() + "&&");
    sb.append("" + this.getMobileTel() + "&&");
    sb.append("" + this.getEmail() + "&&");
    sb.append("" + this.getRelBureau() + "&&");
    sb.append("" + this.getRelBureauCode() + "&&");
    sb.append("" + this.getRelBureauDataCode() + "&&");
    sb.append("" + this.getRelBureauChnName() + "&&");
    sb.append("" + this.getPositionID() + "&&");
    sb.append("" + this.getOrderNum() + "&&");
    sb.append("" + this.getEmpNo() + "&&");
    // Booleans print as "true" or "false", which Boolean.valueOf reads back in the reader.
    sb.append("" + this.isOrganLeader() + "&&");
    sb.append("" + this.isValid() + "&&");
    sb.append("" + this.isHistoryUser() + "&&");
    // A null list becomes "null" and an empty one becomes an empty part, so the reader can tell
    // the two apart.
    sb.append("" + listToString(this.getRelGroups()) + "&&");
    sb.append("" + listToString(this.getUserPermList()) + "&&");
    // No trailing separator: 22 separators give the 23 parts the reader checks for.
    sb.append("" + listToString(this.getDevolveUserIDs()));
    return sb.toString();
  }

  public static UserInfo toUserInfoByString(String userInfoString) {
    // The -1 limit keeps trailing empty parts; without it an empty devolveUserIDs list (text
    // ending in "&&") would drop the last part, give 22 parts and make the method return null.
    String[] userInfoArray = userInfoString.split("&&", -1);
    // Any other count returns null instead of throwing, including text where a value itself
    // contains "&&" and so splits into extra parts.
    if (userInfoArray.length != 23) return null;
    // Fields 0 to 16 turn the literal text "null" back into a Java null, matching how the writer
    // prints null values. Fields 17 to 19 read true only for "true" in any case; any other text
    // reads as false.
    UserInfo userInfo = new UserInfo(
            "null".equals(userInfoArray[0]) ? null : userInfoArray[0],
            "null".equals(userInfoArray[1]) ? null : userInfoArray[1],
            "null".equals(userInfoArray[2]) ? null : userInfoArray[2],
            "null".equals(userInfoArray[3]) ? null : userInfoArray[3],
            "null".equals(userInfoArray[4]) ? null : userInfoArray[4],
            "null".equals(userInfoArray[5]) ? null : userInfoArray[5],
            "null".equals(userInfoArray[6]) ? null : userInfoArray[6],
            "null".equals(userInfoArray[7]) ? null : userInfoArray[7],
            "null".equals(userInfoArray[8]) ? null : userInfoArray[8],
            "null".equals(userInfoArray[9]) ? null : userInfoArray[9],
            "null".equals(userInfoArray[10]) ? null : userInfoArray[10],
            "null".equals(userInfoArray[11]) ? null : userInfoArray[11],
            "null".equals(userInfoArray[12]) ? null : userInfoArray[12],
            "null".equals(userInfoArray[13]) ? null : userInfoArray[13],
            "null".equals(userInfoArray[14]) ? null : userInfoArray[14],
            "null".equals(userInfoArray[15]) ? null : userInfoArray[15],
            "null".equals(userInfoArray[16]) ? null : userInfoArray[16],
            Boolean.valueOf(userInfoArray[17]).booleanValue(),
            Boolean.valueOf(userInfoArray[18]).booleanValue(),
            Boolean.valueOf(userInfoArray[19]).booleanValue(),
            StringToList(userInfoArray[20]),
            StringToList(userInfoArray[21]),
            StringToList(userInfoArray[22])
    );
    // Fields outside the text form (gender, phones, fax, password, IM account) are left null here.
    return userInfo;
  }

  /**
   * Shared by both string forms; for ["a2","a3","a4"] it builds "a2,a3,a4," and then drops the
   * final comma to give "a2,a3,a4".
   */
  private static String listToString(Collection c) {
    // Returns null rather than "null"; callers concatenate it, which yields the text "null".
    if (c == null) return null;
    StringBuffer sb = new StringBuffer();
    Iterator iterator = c.iterator();
    while (iterator.hasNext()) {
      // Each element goes in through its own toString; an element holding a comma would be read
      // back as several elements.
      sb.append(iterator.next()).append(",");
    }
    // Guard for an empty collection, where there is no trailing comma to remove and the result is
    // "".
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }

  private static List StringToList(String str) {
    List list = new ArrayList();
    // Reverses listToString's null case, so "null" yields a null list rather than an empty one.
    if (str == null || "null".equals(str)) return null;

    String[] strArray = str.split(",");
    // "".split(",") gives one empty element, so this check keeps an empty part as an empty list
    // instead of a list holding "".
    if (str.length() > 0) {
      for (int i = 0; i < strArray.length; i++) {
        list.add(strArray[i]);
      }
    }
    return list;
  }

  /**
   * Readable multi-line dump, one field per line, with lists joined by commas; it includes
   * imAccount but never the password, gender, phones or fax, and it is not the form
   * toUserInfoByString parses.
   */
  public String toString() {
    StringBuffer info = new StringBuffer();
    info.append(" userId = " + this.userID);
    info.append("\n hrUserID = " + this.hrUserID);
    info.append("\n userAccount = " + this.userAccount);
    info.append("\n userName = " + this.userName);
    info.append("\n organID = " + this.organID);
    info.append("\n organName = " + this.organName);
    info.append("\n isOrganLeader = " + this.isOrganLeader);

    info.append("\n nickName = " + this.nickName);
    info.append("\n officeTel = " + this.officeTel);
    info.append("\n mobileTel = " + this.mobileTel);
    info.append("\n email = " + this.email);
    info.append("\n relBureau = " + this.relBureau);
    info.append("\n relBureauCode = " + this.relBureauCode);
    info.append("\n relBureauDataCode = " + this.relBureauDataCode);
    info.append("\n relBureauChnName = " + this.relBureauChnName);
    info.append("\n userPermList = " + listToString(this.userPermList));
    info.append("\n relGroups = " + listToString(this.relGroups));

    info.append("\n isHistoryUser = " + this.isHistoryUser);
    info.append("\n positionID = " + this.positionID);
    info.append("\n orderNum = " + this.orderNum);

    info.append("\n valid = " + this.valid);

    info.append("\n empNo = " + this.empNo);
    info.append("\n imAccount = " + this.imAccount);

    info.append("\n devolveUserIDs = " + listToString(this.devolveUserIDs));

    info.append("\n");

    return info.toString();
  }

  /**
   * Round-trip demo: fills some fields, writes the text form, parses it back and writes it again,
   * so the two printed lines come out equal. Unset strings and devolveUserIDs appear as "null" in
   * both. A parse failure would return null and surface as an exception printed by the catch
   * block.
   */
  public static void main(String[] args) {
    UserInfo userInfo = new UserInfo();
    try {
      userInfo.setUserAccount("aa");
      userInfo.setUserName("username");
      List l = new ArrayList();
      l.add("a2");
      l.add("a3");
      l.add("a4");
      userInfo.setRelGroups(l);
      List l2 = new ArrayList();
      l2.add("u2");
      userInfo.setUserPermList(l2);
      userInfo.setValid(true);

      userInfo.setUserID("ri2");
      String userInfoString = userInfo.toStringSerializable();
      System.out.println(userInfoString);

      UserInfo newUserInfo = UserInfo.toUserInfoByString(userInfoString);
      String newUserInfoString = newUserInfo.toStringSerializable();
      System.out.println(newUserInfoString);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * IM account appears in toString only; the text form drops it, so it is lost across
   * toUserInfoByString.
   */
  public String getImAccount() {
    return imAccount;
  }

  public void setImAccount(String imAccount) {
    this.imAccount = imAccount;
  }

  public String getEmpNo() {
    return empNo;
  }

  public void setEmpNo(String empNo) {
    this.empNo = empNo;
  }

  /**
   * Set only through this setter; neither constructor nor the text form carries a password.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Package-private, so only code in com.dortavel.security.ext can read the password; neither string
   * form includes it.
   */
  String getPassword() {
    return password;
  }

  /**
   * Gender, fax, home phone and emergency phone are reachable only through their setters and
   * appear in neither string form.
   */
  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getHomePhone() {
    return homePhone;
  }

  public void setHomePhone(String homePhone) {
    this.homePhone = homePhone;
  }

  public String getEmerPhone() {
    return emerPhone;
  }

  public void setEmerPhone(String emerPhone) {
    this.emerPhone = emerPhone;
  }

}
