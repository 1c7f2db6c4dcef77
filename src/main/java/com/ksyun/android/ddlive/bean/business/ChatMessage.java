/*
 * Carries one chat-room message as plain fields with accessors that store and return values
 * unchanged. Unset ints read 0, booleans false and strings null. Many fields, from RoomId through
 * Title, have setters but no getters, so no method in this class reads them back.
 */
package com.ksyun.android.ddlive.bean.business;

public class ChatMessage {
    private int OpenId;
    private int Type;
    /**
     * Exposed as isNeedStayBottom and false until set.
     */
    private boolean NeedStayBottom;
    private String Name;
    private int Level;
    private int RoomId;
    private int Num;
    private int PeopleNum;
    private int BusinessId;
    private String HonorUrl;
    /**
     * Official and Vip both use is-style getters and default to false.
     */
    private boolean Official;
    private boolean Vip;
    private String Text;
    private String ImageUrl;
    private int PresentType;
    private int XCoord;
    private int YCoord;
    private int PresentTime;
    private int Priority;
    private int DurationSecond;
    private String NickName;
    private String Href;
    private int No;
    /**
     * Read through isEnter and written through setIsEnter; the names differ from the field's, so
     * search by both when renaming.
     */
    private boolean IsEnter;
    private boolean Manager;
    private int Importancy;
    private String Title;

    public int getOpenId() {
        return OpenId;
    }

    public void setOpenId(int OpenId) {
        this.OpenId = OpenId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public boolean isNeedStayBottom() {
        return NeedStayBottom;
    }

    public void setNeedStayBottom(boolean NeedStayBottom) {
        this.NeedStayBottom = NeedStayBottom;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    /**
     * RoomId, Num and PeopleNum are write-only here; no getter exposes them.
     */
    public void setRoomId(int RoomId) {
        this.RoomId = RoomId;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public void setPeopleNum(int PeopleNum) {
        this.PeopleNum = PeopleNum;
    }

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int BusinessId) {
        this.BusinessId = BusinessId;
    }

    public String getHonorUrl() {
        return HonorUrl;
    }

    public void setHonorUrl(String HonorUrl) {
        this.HonorUrl = HonorUrl;
    }

    public boolean isOfficial() {
        return Official;
    }

    public void setOfficial(boolean Official) {
        this.Official = Official;
    }

    public boolean isVip() {
        return Vip;
    }

    public void setVip(boolean Vip) {
        this.Vip = Vip;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    /**
     * The present fields (type, coordinates, time, priority, duration) are write-only in this
     * class.
     */
    public void setPresentType(int PresentType) {
        this.PresentType = PresentType;
    }

    public void setXCoord(int XCoord) {
        this.XCoord = XCoord;
    }

    public void setYCoord(int YCoord) {
        this.YCoord = YCoord;
    }

    public void setPresentTime(int PresentTime) {
        this.PresentTime = PresentTime;
    }

    public void setPriority(int Priority) {
        this.Priority = Priority;
    }

    public void setDurationSecond(int DurationSecond) {
        this.DurationSecond = DurationSecond;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getHref() {
        return Href;
    }

    public void setHref(String Href) {
        this.Href = Href;
    }

    public boolean isEnter() {
        return IsEnter;
    }

    /**
     * No, Manager, Importancy and Title likewise have setters only.
     */
    public void setNo(int No) {
        this.No = No;
    }

    public void setIsEnter(boolean IsEnter) {
        this.IsEnter = IsEnter;
    }

    public void setManager(boolean Manager) {
        this.Manager = Manager;
    }

    public void setImportancy(int Importancy) {
        this.Importancy = Importancy;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
