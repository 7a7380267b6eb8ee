/*
 * A chat contact that travels between Android components as a Parcelable and knows whether it is
 * the local user by comparing its nickname with the last saved nickname.
 */
package com.miladex.main.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.miladex.base.Preference;

public class Contact implements Parcelable {
    public String user;
    public String nickname;
    public String jid;
    /**
     * New contacts count as online until told otherwise.
     */
    public int status = STATUS_ONLINE; // offline: 1; online: 0,
    public int imageRes;
    private static final int STATUS_ONLINE = 0;
    private static final int STATUS_OFFLINE = 1;
    private static final String STR_ONLINE = "Online";
    private static final String STR_OFFLINE = "Offline";

    public Contact() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: user, nickname, status, jid,
     * imageRes; changing one order without the other scrambles fields.
     */
    private Contact(Parcel in) {
        user = in.readString();
        nickname = in.readString();
        status = in.readInt();
        jid = in.readString();
        imageRes = in.readInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Contact: ");
        sb.append(user);
        sb.append(" ");
        sb.append(nickname);

        sb.append(" ");
        sb.append(status == STATUS_ONLINE ? STR_ONLINE : STR_OFFLINE);
        sb.append(" jid: " + jid);
        sb.append("\n");
        return sb.toString();
    }

    public void setStatus(String s) {
        // Only the exact string Offline changes anything; any other value, including null, leaves
        // status as it was rather than setting it online.
        if (STR_OFFLINE.equals(s)) {
            status = STATUS_OFFLINE;
        }
    }

    public void setOnline(boolean online) {
        status = online ? STATUS_ONLINE : STATUS_OFFLINE;
    }

    public boolean isOnline() {
        return status == STATUS_ONLINE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeString(nickname);
        dest.writeInt(status);
        dest.writeString(jid);
        dest.writeInt(imageRes);
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public boolean isMe() {
        String lastNick = Preference.getLastNickname();
        // No saved nickname means no contact is treated as the local user.
        if (lastNick == null) {
            return false;
        }
        return lastNick.equals(nickname);
    }
    public void makeMe() {
        // Afterwards isMe returns true as long as the saved nickname is non-null and unchanged.
        nickname = Preference.getLastNickname();

    }

}
