/*
 * Holds the logged-in session in one shared instance: a User, a Company and an access token, each
 * set and read directly with no checks. The request builders read the company code, user code and
 * token from here whenever they build a request. setUser and setToken therefore have to run before
 * authenticated requests are built.
 */
package com.tw.brilenor.logic;

import com.tw.brilenor.logic.entity.Company;
import com.tw.brilenor.logic.entity.User;

public class UserDataManager {

    private static UserDataManager mInstance = null;
    private User user;
    private Company company;
    private String token;

    private UserDataManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static UserDataManager getInstance() {
        if (mInstance == null) {
            synchronized (UserDataManager.class) {
                if (mInstance == null) {
                    mInstance = new UserDataManager();
                }
            }
        }
        return mInstance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public User getUser() {
        return user;
    }

    public Company getCompany() {
        return company;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each user-field getter returns "" instead of null while no User is stored.
     */
    public String getUserCode() {
        return null == user ? "" : user.userCode;
    }

    public String getUserName() {
        return null == user ? "" : user.userName;
    }

    public String getUserPhone() {
        return null == user ? "" : user.userPhone;
    }

    public String getJobCode() {
        return null == user ? "" : user.jobCode;
    }

    public String getJobName() {
        return null == user ? "" : user.jobName;
    }

    /**
     * The code is read from the stored User; the Company field is not consulted.
     */
    public String getCompanyCode() {
        return null == user ? "" : user.companyCode;
    }
}
