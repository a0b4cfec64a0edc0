/*
 * Holds one record of plain string values: an iso code, a printable name, a team id and image, and
 * team names in three language variants, each with a getter and setter pair.
 */
package com.app.bean;

public class UserBean {
	/**
	 * Every field is public and starts as null, so callers can read or write it directly as well
	 * as through the accessors, and nothing here checks or converts the values.
	 */
	public String iso;
    
    public String printable_name;
    public String team_name_sp;
    public String team_name_pt;
    public String team_id;
    public String team_name_en;
    public String team_image;
    
    public String getIso() {
        return iso;
    }
    public void setIso(String iso) {
        this.iso = iso;
    }
    public String getPrintable_name() {
        return printable_name;
    }
    public void setPrintable_name(String printable_name) {
        this.printable_name = printable_name;
    }
    public String getTeam_id() {
        return team_id;
    }
    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
    public String getTeam_name_en() {
        return team_name_en;
    }
    public void setTeam_name_en(String team_name_en) {
        this.team_name_en = team_name_en;
    }
    public String getTeam_name_pt() {
        return team_name_pt;
    }
    public void setTeam_name_pt(String team_name_pt) {
        this.team_name_pt = team_name_pt;
    }
    public String getTeam_name_sp() {
        return team_name_sp;
    }
    public void setTeam_name_sp(String team_name_sp) {
        this.team_name_sp = team_name_sp;
    }
    public String getTeam_image() {
        return team_image;
    }
    public void setTeam_image(String team_image) {
        this.team_image = team_image;
    }
	
	

}
