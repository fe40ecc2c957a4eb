/*
 * Carries one news record as eleven String properties, with a getter and setter for each, and
 * renders them all in toString. Nothing is validated or converted on the way in or out. Each
 * getter returns exactly what the matching setter last stored, or null if that setter was never
 * called.
 */
package com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews.data;

import java.io.Serializable;

/**
 * Implementing Serializable, with only String fields, lets a whole record go through Java
 * serialization, for example as a Serializable extra in an Android Bundle or Intent.
 */
public class News implements Serializable {
    /**
     * The dates, IsNeedLogin, IsDialog and Order are plain Strings too, so any parsing, ordering
     * or date comparison is up to the caller.
     */
    private String PageUrl;
    private String ListPicPath;
    private String EndDate;
    private String StartDate;
    private String IsNeedLogin;
    private String DialogPicPath;
    private String Order;
    private String IsDialog;
    private String Id;
    private String CreateDate;
    private String Title;

    public String getPageUrl() {
        return PageUrl;
    }

    public void setPageUrl(String PageUrl) {
        this.PageUrl = PageUrl;
    }

    public String getListPicPath() {
        return ListPicPath;
    }

    public void setListPicPath(String ListPicPath) {
        this.ListPicPath = ListPicPath;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getIsNeedLogin() {
        return IsNeedLogin;
    }

    public void setIsNeedLogin(String IsNeedLogin) {
        this.IsNeedLogin = IsNeedLogin;
    }

    public String getDialogPicPath() {
        return DialogPicPath;
    }

    public void setDialogPicPath(String DialogPicPath) {
        this.DialogPicPath = DialogPicPath;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String Order) {
        this.Order = Order;
    }

    public String getIsDialog() {
        return IsDialog;
    }

    public void setIsDialog(String IsDialog) {
        this.IsDialog = IsDialog;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order as comma-separated name = value pairs, and a
        // field that was never set appears as null.
        return "PageUrl = " + PageUrl + ", ListPicPath = " + ListPicPath + ", EndDate = " + EndDate + ", StartDate = " + StartDate + ", IsNeedLogin = " + IsNeedLogin + ", DialogPicPath = " + DialogPicPath + ", Order = " + Order + ", IsDialog = " + IsDialog + ", Id = " + Id + ", CreateDate = " + CreateDate + ", Title = " + Title;
    }
}
