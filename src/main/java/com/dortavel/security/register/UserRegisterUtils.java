package com.dortavel.security.register;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 用户注册时的电话号码、身份证号码格式校验。
 */
public final class UserRegisterUtils
{
    /** 中国大陆手机号：1 开头、第二位 3-9 的 11 位数字，前面可带 +86 或 86 */
    private static final Pattern MOBILE = Pattern.compile("(\\+?86[- ]?)?1[3-9]\\d{9}");

    /**
     * 中国大陆固定电话：可带区号（010、02X 或 0 加三位，可加括号或用 - 隔开），
     * 本地号码为 2-9 开头的 7 或 8 位数字，可带 - 加 1 至 6 位的分机号
     */
    private static final Pattern FIXED_LINE = Pattern.compile(
            "((0(10|2\\d|[3-9]\\d{2})-?)|(\\(0(10|2\\d|[3-9]\\d{2})\\)))?[2-9]\\d{6,7}(-\\d{1,6})?");

    /** 18 位身份证号：6 位地址码（首位非 0）、8 位出生日期、3 位顺序码、1 位校验码 */
    private static final Pattern ID_NO = Pattern.compile("[1-9]\\d{16}[\\dX]");

    /** GB 11643 校验码计算中前 17 位各位的加权因子 */
    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /** 加权和除以 11 的余数 0-10 对应的校验码 */
    private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

    private UserRegisterUtils()
    {
    }

    /**
     * 是否为格式正确的中国大陆手机号或固定电话号码，如 13912345678、+8613912345678、
     * 010-12345678、0755-1234567、(020)87654321、0755-12345678-801。
     * @param tel 电话号码，首尾空白不计
     * @return 为 null、空串或格式不符时为 false
     */
    public static boolean isValidatedTel(String tel)
    {
        if (tel == null)
            return false;
        String value = tel.trim();
        return MOBILE.matcher(value).matches() || FIXED_LINE.matcher(value).matches();
    }

    /**
     * 是否为格式正确的 18 位公民身份号码（GB 11643-1999）：首位非 0 的 17 位数字加一位校验码，
     * 第 7 至 14 位是 1900 年 1 月 1 日至今天之间的真实日期，校验码与前 17 位按加权和计算的结果一致。
     * 校验码 X 须大写；15 位的旧号码不接受（同一人的新旧号码会被当作两个不同的号码登记）。
     * @param idNo 身份证号码，首尾空白不计
     * @return 为 null、空串或不合格式时为 false
     */
    public static boolean isValidatedIdNo(String idNo)
    {
        if (idNo == null)
            return false;
        String value = idNo.trim();
        if (!ID_NO.matcher(value).matches())
            return false;
        if (!isValidBirthday(value.substring(6, 14)))
            return false;
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (value.charAt(i) - '0') * WEIGHTS[i];
        return value.charAt(17) == CHECK_CODES[sum % 11];
    }

    /** yyyyMMdd 是否为 1900-01-01 至今天之间的真实日期 */
    private static boolean isValidBirthday(String yyyyMMdd)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try
        {
            Date birthday = format.parse(yyyyMMdd);
            return !birthday.before(format.parse("19000101")) && !birthday.after(new Date());
        }
        catch (ParseException ex)
        {
            return false;
        }
    }
}
