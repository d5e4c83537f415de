/*
 * Holds the fields of one live-room row and moves them between components as a Parcelable. The
 * Parcel constructor and writeToParcel must keep the same order: eight strings, then the two int
 * statuses. After any mismatch, every later field is read into the wrong slot.
 */
package com.dormenex.doctorside.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat-room member or message row of the live room; type tells the kind of row.
 */
public class LiveRoomBean implements Parcelable {
    private String id;
    private String name;
    private String hand;
    private String type;
    private String message;
    private String time;
    private String address;
    private String dose;
    private int blackStatus;
    private int bannedStatus;

    /**
     * Leaves every string null and both statuses 0; the fields are filled through the setters.
     */
    public LiveRoomBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, hand, type, message, time,
     * address, dose, then blackStatus and bannedStatus. A new field must go at the same position
     * in both methods.
     */
    protected LiveRoomBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        hand = in.readString();
        type = in.readString();
        message = in.readString();
        time = in.readString();
        address = in.readString();
        dose = in.readString();
        blackStatus = in.readInt();
        bannedStatus = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR; Android uses it to rebuild rows from a
     * Parcel and to size arrays of them.
     */
    public static final Creator<LiveRoomBean> CREATOR = new Creator<LiveRoomBean>() {
        @Override
        public LiveRoomBean createFromParcel(Parcel in) {
            return new LiveRoomBean(in);
        }

        @Override
        public LiveRoomBean[] newArray(int size) {
            return new LiveRoomBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(hand);
        dest.writeString(type);
        dest.writeString(message);
        dest.writeString(time);
        dest.writeString(address);
        dest.writeString(dose);
        // writeString accepts null, so a row with unset strings still round-trips; the ints are
        // written last to match the reader.
        dest.writeInt(blackStatus);
        dest.writeInt(bannedStatus);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHand() {
        return hand;
    }

    public void setHand(String hand) {
        this.hand = hand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public int getBlackStatus() {
        return blackStatus;
    }

    public void setBlackStatus(int blackStatus) {
        this.blackStatus = blackStatus;
    }

    public int getBannedStatus() {
        return bannedStatus;
    }

    public void setBannedStatus(int bannedStatus) {
        this.bannedStatus = bannedStatus;
    }
}
