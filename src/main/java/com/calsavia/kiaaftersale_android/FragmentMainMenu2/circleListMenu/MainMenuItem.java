/*
 * Holds one menu entry: an Integer id, a title and two Integer icon values, all supplied together
 * by the constructor and each replaceable later through its setter.
 */
package com.calsavia.kiaaftersale_android.FragmentMainMenu2.circleListMenu;

public class MainMenuItem {
    private Integer id;
    private String title;
    /**
     * These are boxed Integers, so id and both icon values may be null, and a caller that unboxes
     * them needs a non-null value.
     */
    private Integer circleIconRecource;
    private Integer leftIconRecource;

    public MainMenuItem(Integer id, String title, Integer circleIconRecource, Integer leftIconRecource) {
        this.id = id;
        this.title = title;
        this.circleIconRecource = circleIconRecource;
        this.leftIconRecource = leftIconRecource;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCircleIconRecource() {
        return circleIconRecource;
    }

    public void setCircleIconRecource(Integer circleIconRecource) {
        this.circleIconRecource = circleIconRecource;
    }

    public Integer getLeftIconRecource() {
        return leftIconRecource;
    }

    public void setLeftIconRecource(Integer leftIconRecource) {
        this.leftIconRecource = leftIconRecource;
    }
}
