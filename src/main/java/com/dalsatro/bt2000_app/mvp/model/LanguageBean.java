package com.dalsatro.bt2000_app.mvp.model;

/**
 * One row of the language list: its name, description, code and whether it is chosen.
 */
public class LanguageBean {

    private String name;
    private String description;
    private String code;
    private boolean select;

    public LanguageBean(String name, String description, String code, boolean select) {
        this.name = name;
        this.description = description;
        this.code = code;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
