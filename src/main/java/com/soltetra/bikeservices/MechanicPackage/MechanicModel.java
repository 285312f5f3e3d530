/*
 * Holds one mechanic as plain strings: name, phone, experience, shop name, latitude, longitude,
 * city, rating and key, each with a getter and setter. The empty constructor and the getter/setter
 * pairs give the bean shape that mapping code such as the Firebase database's getValue(Class)
 * expects.
 */
package com.soltetra.bikeservices.MechanicPackage;

public class MechanicModel {
    private  String mechanic_name;
    private  String mechanic_phone;
    private  String mechanic_experience;
    private String mechanic_shop_name;
    /**
     * Latitude and longitude are kept as strings, so any numeric use has to parse them.
     */
    private  String mechanic_latitude;
    private  String mechanic_longitude;
    private  String mechanic_city;
    private  String mechanic_rating;
   private   String mechanic_key;

    public MechanicModel() {
    }

    /**
     * Sets eight fields but not mechanic_key, which stays null until setMechanic_key is called.
     */
    public MechanicModel(String mechanic_name, String mechanic_phone, String mechanic_experience, String mechanic_shop_name, String mechanic_latitude, String mechanic_longitude, String mechanic_city, String mechanic_rating) {
        this.mechanic_name = mechanic_name;
        this.mechanic_phone = mechanic_phone;
        this.mechanic_experience = mechanic_experience;
        this.mechanic_shop_name = mechanic_shop_name;
        this.mechanic_latitude = mechanic_latitude;
        this.mechanic_longitude = mechanic_longitude;
        this.mechanic_city = mechanic_city;
        this.mechanic_rating = mechanic_rating;
    }

    public String getMechanic_city() {
        return mechanic_city;
    }

    public void setMechanic_city(String mechanic_city) {
        this.mechanic_city = mechanic_city;
    }

    public String getMechanic_name() {
        return mechanic_name;
    }

    public void setMechanic_name(String mechanic_name) {
        this.mechanic_name = mechanic_name;
    }

    public String getMechanic_phone() {
        return mechanic_phone;
    }

    public void setMechanic_phone(String mechanic_phone) {
        this.mechanic_phone = mechanic_phone;
    }

    public String getMechanic_experience() {
        return mechanic_experience;
    }

    public void setMechanic_experience(String mechanic_experience) {
        this.mechanic_experience = mechanic_experience;
    }

    public String getMechanic_shop_name() {
        return mechanic_shop_name;
    }

    public void setMechanic_shop_name(String mechanic_shop_name) {
        this.mechanic_shop_name = mechanic_shop_name;
    }

    public String getMechanic_latitude() {
        return mechanic_latitude;
    }

    public void setMechanic_latitude(String mechanic_latitude) {
        this.mechanic_latitude = mechanic_latitude;
    }

    public String getMechanic_longitude() {
        return mechanic_longitude;
    }

    public void setMechanic_longitude(String mechanic_longitude) {
        this.mechanic_longitude = mechanic_longitude;
    }

    public String getMechanic_key() {
        return mechanic_key;
    }

    /**
     * The key is the only field set after construction, typically taken from the record's database
     * key rather than from its stored fields.
     */
    public void setMechanic_key(String mechanic_key) {
        this.mechanic_key = mechanic_key;
    }

    public String getMechanic_rating() {
        return mechanic_rating;
    }

    public void setMechanic_rating(String mechanic_rating) {
        this.mechanic_rating = mechanic_rating;
    }
}
