/*
 * Plain holder for the user id, which stays null until setId is called.
 */
package app.vpn.account.model;

/**
 * The user as the backend knows it: only its id.
 */
public class UserInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
