/*
 * Holds one user's profile and account fields in memory and lets the object pass between Android
 * components by flattening it into a Parcel. writeToParcel writes the fields in a fixed sequence.
 * The protected Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two lists must always be edited together. The nested Topcontent carries a few
 * summary values and is reached through getTopcontent and setTopcontent, but it is not part of the
 * parcel. toString renders most fields as one line of text.
 */
package com.mileno.myzf.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A plain mutable holder with no validation. Every setter stores its argument as given, null
 * included, and every getter returns the stored value or reference unchanged.
 */
public class UserBean implements Parcelable {
    private int sex;
    private String token;
    private String birth;
    /**
     * A primitive long, so it defaults to 0 rather than null and crosses the parcel through
     * writeLong and readLong.
     */
    private long sno;
    private String accountname;
    private String wxid;//我的邀请码
    private String smscode;//短信验证
    private String status;
    private String nickname;
    private String idcard;
    private String zfbid;
    private String avatar;
    private String password;
    private String integral;
    /**
     * Unlike integral, which is held as text, assets is a BigDecimal. It crosses the parcel
     * through Java serialization, so both its digits and its scale survive the round trip.
     */
    private BigDecimal assets;
    private String regtime;
    private String lasttime;
    private String email;
    private String address;
    private String addressvalue;
    private String grade;
    private String gradevalue;//"新手跑者"、"初级跑者"、"中级跑者"、"高级跑者"
    private String gradeimg;
    /**
     * A plain int flag that defaults to 0 until set. In the parcel it sits right after isdriver.
     */
    private int isrunleg;
    private String realname;
    private String mobile;
    private String evaluaterate;
    private int isauthentication;//1-通过，-1 拒绝 , 0 待认证
    private String negative;
    private String positive;
    private String driverid;
    private int isdriver;//1 是 ,-1 否
    private String paypassword;

    /**
     * Neither writeToParcel nor the Parcel constructor touches this field. On an object rebuilt
     * from a parcel it is null even if the sender had set it.
     */
    private Topcontent topcontent;

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    /**
     * Declared after its accessors, which Java allows because field position does not affect
     * access. It is the last value in the parcel sequence.
     */
    private String usersig;//腾讯im签名

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public String getGradeimg() {
        return gradeimg;
    }

    public void setGradeimg(String gradeimg) {
        this.gradeimg = gradeimg;
    }

    /**
     * Like topcontent, driverid is left out of the parcel, so a rebuilt copy holds null here.
     */
    public void setDriverid(String driverid){
        this.driverid=driverid;
    }
    public void setTopcontent(Topcontent topcontent) {
        this.topcontent=topcontent;
    }
    public void setGradevalue(String gradevalue) {
        this.gradevalue = gradevalue;
    }
    public String getGradevalue() {
        return gradevalue;
    }

    public String getAddressvalue() {
        return addressvalue;
    }

    public void setAddressvalue(String addressvalue) {
        this.addressvalue = addressvalue;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsrunleg() {
        return isrunleg;
    }

    public void setIsrunleg(int isrunleg) {
        this.isrunleg = isrunleg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public long getSno() {
        return sno;
    }

    public void setSno(long sno) {
        this.sno = sno;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getWxid() {
        return wxid;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getZfbid() {
        return zfbid;
    }

    public void setZfbid(String zfbid) {
        this.zfbid = zfbid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public BigDecimal getAssets() {
        return assets;
    }

    public void setAssets(BigDecimal assets) {
        this.assets = assets;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEvaluaterate() {
        return evaluaterate;
    }

    public void setEvaluaterate(String evaluaterate) {
        this.evaluaterate = evaluaterate;
    }

    public int getIsauthentication() {
        return isauthentication;
    }

    public void setIsauthentication(int isauthentication) {
        this.isauthentication = isauthentication;
    }

    public String getNegative() {
        return negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public int getIsdriver() {
        return isdriver;
    }

    public void setIsdriver(int isdriver) {
        this.isdriver = isdriver;
    }

    /**
     * Builds the text with its own field order, which differs from the parcel order. driverid,
     * paypassword and topcontent are left out. A null String or BigDecimal field shows up as the
     * text null through ordinary string concatenation.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "sex=" + sex +
                ", birth='" + birth + '\'' +
                ", sno=" + sno +
                ", accountname='" + accountname + '\'' +
                ", wxid='" + wxid + '\'' +
                ", smscode='" + smscode + '\'' +
                ", status='" + status + '\'' +
                ", nickname='" + nickname + '\'' +
                ", idcard='" + idcard + '\'' +
                ", zfbid='" + zfbid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", password='" + password + '\'' +
                ", integral='" + integral + '\'' +
                ", assets=" + assets +
                ", regtime='" + regtime + '\'' +
                ", lasttime='" + lasttime + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", addressvalue='" + addressvalue + '\'' +
                ", grade=" + grade + '\'' +
                ", gradevalue=" + gradevalue + '\'' +
                ", realname='" + realname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", evaluaterate='" + evaluaterate + '\'' +
                ", isauthentication=" + isauthentication +
                ", negative='" + negative + '\'' +
                ", positive='" + positive + '\'' +
                ", isdriver=" + isdriver +'\'' +
                ", isrunleg=" + isrunleg +'\'' +
                ", gradeimg=" + gradeimg +'\'' +
                ", token=" + token +
                ", usersig=" + usersig +
                '}';
    }

    /**
     * Returns 0 because none of the written values is a file descriptor, which is the only special
     * content this bit mask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here pairs with the read at the same position in the Parcel constructor, and the
     * types must match: int with readInt, long with readLong, String with readString, Serializable
     * with readSerializable. For example, sex is written first as an int, so it must be read first
     * as an int. If a field is added here but placed differently in the constructor, every value
     * after it is read into the wrong field or with the wrong type. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sex);
        dest.writeString(this.token);
        dest.writeString(this.birth);
        dest.writeLong(this.sno);
        dest.writeString(this.accountname);
        dest.writeString(this.wxid);
        dest.writeString(this.smscode);
        dest.writeString(this.status);
        dest.writeString(this.nickname);
        dest.writeString(this.idcard);
        dest.writeString(this.zfbid);
        dest.writeString(this.avatar);
        dest.writeString(this.password);
        dest.writeString(this.integral);
        // writeSerializable is used because Parcel has no direct BigDecimal writer. The matching
        // readSerializable sits at the same position in the constructor.
        dest.writeSerializable(this.assets);
        dest.writeString(this.regtime);
        dest.writeString(this.lasttime);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.addressvalue);
        dest.writeString(this.grade);
        dest.writeString(this.gradevalue);
        dest.writeString(this.realname);
        dest.writeString(this.mobile);
        dest.writeString(this.evaluaterate);
        dest.writeInt(this.isauthentication);
        dest.writeString(this.negative);
        dest.writeString(this.positive);
        dest.writeInt(this.isdriver);
        dest.writeInt(this.isrunleg);
        dest.writeString(this.gradeimg);
        // paypassword and usersig come last, so the constructor must also read them last and in
        // this order.
        dest.writeString(this.paypassword);
        dest.writeString(this.usersig);
    }

    /**
     * Leaves the int and long fields at 0 and every reference field, including topcontent, at null
     * until a setter runs.
     */
    public UserBean() {
    }

    /**
     * Mirrors writeToParcel step for step. It is protected, so outside the package and subclasses,
     * objects are rebuilt through CREATOR rather than by calling this directly.
     */
    protected UserBean(Parcel in) {
        this.sex = in.readInt();
        this.token = in.readString();
        this.birth = in.readString();
        this.sno = in.readLong();
        this.accountname = in.readString();
        this.wxid = in.readString();
        this.smscode = in.readString();
        this.status = in.readString();
        this.nickname = in.readString();
        this.idcard = in.readString();
        this.zfbid = in.readString();
        this.avatar = in.readString();
        this.password = in.readString();
        this.integral = in.readString();
        // readSerializable returns a plain Serializable, so the cast is needed. It holds only
        // because the value at this position was written from the BigDecimal assets field.
        this.assets = (BigDecimal) in.readSerializable();
        this.regtime = in.readString();
        this.lasttime = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.addressvalue = in.readString();
        this.grade = in.readString();
        this.gradevalue = in.readString();
        this.realname = in.readString();
        this.mobile = in.readString();
        this.evaluaterate = in.readString();
        this.isauthentication = in.readInt();
        this.negative = in.readString();
        this.positive = in.readString();
        this.isdriver = in.readInt();
        this.isrunleg = in.readInt();
        this.gradeimg = in.readString();
        this.paypassword = in.readString();
        this.usersig = in.readString();
    }
    public String getDriverid(){
      return  driverid;
    }
    /**
     * Android rebuilds a Parcelable by looking up a public static field with this exact name.
     * createFromParcel hands the parcel to the protected constructor. newArray returns an array of
     * the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Returns the same static instance stored in CREATOR and does not create a new one.
     */
    public static Parcelable.Creator<UserBean> getCREATOR() {
        return CREATOR;
    }

    public Topcontent getTopcontent() {
        return topcontent;
    }

    /**
     * Declared as an inner class, not a static nested one, so each instance is tied to an
     * enclosing UserBean. From outside it must be created as outerInstance.new Topcontent(). It
     * has no Parcelable support of its own, which is consistent with topcontent being skipped when
     * the outer object is parceled.
     */
    public class Topcontent{
        /**
         * totalnum : 5
         * waitnum : 1
         * money : 0.66
         * grade : 100
         */

        private int totalnum;
        private int waitnum;
        /**
         * money is held as text, unlike the outer assets field, so no numeric scale or rounding is
         * applied when it is stored or returned.
         */
        private String money;
        /**
         * This grade is independent of the outer UserBean grade field, and setting one does not
         * change the other.
         */
        private String grade;
        /**
         * mobile and avatar repeat names used on the outer class but are separate storage. The
         * outer getMobile and getAvatar never read these values.
         */
        private String mobile;
        private String avatar;

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoney() {
            return money;
        }

        /**
         * totalnum and waitnum are primitive ints, so on a fresh Topcontent they read as 0 until
         * set.
         */
        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getGrade() {
            return grade;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setWaitnum(int waitnum) {
            this.waitnum = waitnum;
        }

        public int getWaitnum() {
            return waitnum;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
