/*
 * Holds a mechanic entry in the form that MechanicAdapter binds. It has the same string fields as
 * MechanicModel except rating. The adapter reads the key for delete and update, and the phone for
 * the rating queries and the performance screen.
 */
package com.soltetra.bikeservices.MechanicPackage;

public class MechanicModelClass {
    /**
     * Latitude and longitude are strings. The adapter passes them through to UpdateMechanic
     * without parsing them.
     */
    private String mechanic_name,mechanic_phone,mechanic_experience,mechanic_shop_name, mechanic_latitude, mechanic_longitude, mechanic_city;
   private String mechanic_key;

    public MechanicModelClass() {
    }

    /**
     * The constructor leaves mechanic_key null. It must be set through setMechanic_key before the
     * adapter's delete or update uses it.
     */
    public MechanicModelClass(String mechanic_name, String mechanic_phone, String mechanic_experience, String mechanic_shop_name, String mechanic_latitude, String mechanic_longitude,String mechanic_city) {
        this.mechanic_name = mechanic_name;
        this.mechanic_phone = mechanic_phone;
        this.mechanic_experience = mechanic_experience;
        this.mechanic_shop_name = mechanic_shop_name;
        this.mechanic_latitude = mechanic_latitude;
        this.mechanic_longitude = mechanic_longitude;
        this.mechanic_city = mechanic_city;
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
     * The adapter uses this value as the child path under MechanicProfile for both update and
     * delete.
     */
    public void setMechanic_key(String mechanic_key) {
        this.mechanic_key = mechanic_key;
    }
}
