package com.brivalio.hdsec.bean;

/**
 * Reply of membership/getProfile, getPoint and getGrade (one data shape for the three): profile
 * fields, points, and the level with its experience tasks ("0" = task still open). Numbers come as
 * strings.
 */
public class MyGrade {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public String birthday;
        public String mobileNo;
        public String limitBalance;
        /** JSON of the chosen hobbies: {"group": ["tag", ...], ...}. */
        public String hobby;
        public String integral;
        public String grade;
        public String expVal;
        public String hiExpVal;
        public String loginConsecutiveDays;
        public String checkIn;
        public String checkInVal;
        public String bindMobileno;
        public String bindMobilenoVal;
        public String uploadPortrait;
        public String uploadPortraitVal;
        public String fillBirthday;
        public String fillBirthdayVal;
        public String fillHobby;
        public String fillHobbyVal;
    }
}
