/*
 * Holds the details of one room as a serializable bean: numeric ids, a chat room id, an image
 * path, a title and description, stream strings, and live and leave flags. Every field is reached
 * through a getter and setter pair that stores and returns the value as given, with no checks or
 * derived values, so callers own what goes in.
 */
package com.dormenex.doctorside.bean;

import java.io.Serializable;

public class RoomMessageBean implements Serializable {
    /**
     * id : 1
     * chatRoomID : abc123
     * userid : 123
     * ImgPath : http://....
     * roomDesc : 问诊室描述
     * roomTitle : 问诊室标题
     * stream : hunantv
     */

    private int id;
    /**
     * Kept as text and separate from the numeric id above; this class never links the two.
     */
    private String chatRoomID;
    private int userid;
    private String ImgPath;
    private String roomDesc;
    private String roomTitle;
    private String lm_pull;
    private String lm_push;
    private String stream;
    /**
     * Starts at 0 until a caller sets it, and as an int it can never be null.
     */
    private int isLive = 0;
    private int liveID=0;
    /**
     * A boxed Boolean that starts at false. setISLeave accepts null, and unboxing a null result of
     * getISLeave into a boolean throws NullPointerException.
     */
    private Boolean ISLeave=false;
    private String livePush;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getISLeave() {
        return ISLeave;
    }

    public void setISLeave(Boolean ISLeave) {
        this.ISLeave = ISLeave;
    }

    public String getLivePush() {
        return livePush;
    }

    public void setLivePush(String livePush) {
        this.livePush = livePush;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public void setChatRoomID(String chatRoomID) {
        this.chatRoomID = chatRoomID;
    }

    public int getLiveID() {
        return liveID;
    }

    public void setLiveID(int liveID) {
        this.liveID = liveID;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String ImgPath) {
        this.ImgPath = ImgPath;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getLm_pull() {
        return lm_pull;
    }

    public void setLm_pull(String lm_pull) {
        this.lm_pull = lm_pull;
    }



    public String getLm_push() {
        return lm_push;
    }

    public void setLm_push(String lm_push) {
        this.lm_push = lm_push;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
