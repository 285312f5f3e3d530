/*
 * Holds one bike row for BikeAdapter. The adapter shows its image, name, price, model and city,
 * passes image, name, price, model and key to BikeDetailActivity, and passes key and seller
 * latitude and longitude to ShowLocation. All fields are strings with plain getters and setters
 * and no checks.
 */
package com.soltetra.bikeservices.CustomerPackage;

public class BikeModelClass {


    private String bikeImage, bikeName, bikeNumber, bikePrice, mileAge, bikeModel, city, seller_Name, sellerPhone_No;
    private String bike_seller_latitude, bike_seller_longitude;
    private String bikekey;

    /**
     * Leaves all fields null until the setters run.
     */
    public BikeModelClass() {

    }


    /**
     * bikekey is not set here, so the adapter's key extra is null unless setBikekey was called.
     */
    public BikeModelClass(String bikeImage, String bikeName, String bikeNumber, String bikePrice, String mileAge, String bikeModel, String city, String seller_Name, String sellerPhone_No, String bike_seller_latitude, String bike_seller_longitude) {
        this.bikeImage = bikeImage;
        this.bikeName = bikeName;
        this.bikeNumber = bikeNumber;
        this.bikePrice = bikePrice;
        this.mileAge = mileAge;
        this.bikeModel = bikeModel;
        this.city = city;
        this.seller_Name = seller_Name;
        this.sellerPhone_No = sellerPhone_No;
        this.bike_seller_latitude = bike_seller_latitude;
        this.bike_seller_longitude = bike_seller_longitude;

    }


    /**
     * The coordinate is kept as text and passed unchanged as the lat extra to ShowLocation;
     * getBike_seller_longitude likewise becomes the lang extra.
     */
    public String getBike_seller_latitude() {
        return bike_seller_latitude;
    }

    public void setBike_seller_latitude(String bike_seller_latitude) {
        this.bike_seller_latitude = bike_seller_latitude;
    }

    public String getBike_seller_longitude() {
        return bike_seller_longitude;
    }

    public void setBike_seller_longitude(String bike_seller_longitude) {
        this.bike_seller_longitude = bike_seller_longitude;
    }

    /**
     * Loaded into the row by Glide and passed on as bike_Image, which BikeDetailActivity later
     * hands to DisplayPhoto.
     */
    public String getBikeImage() {
        return bikeImage;
    }

    public void setBikeImage(String bikeImage) {
        this.bikeImage = bikeImage;
    }

    public String getBikeName() {
        return bikeName;
    }

    public void setBikeName(String bikeName) {
        this.bikeName = bikeName;
    }

    public String getBikeNumber() {
        return bikeNumber;
    }

    public void setBikeNumber(String bikeNumber) {
        this.bikeNumber = bikeNumber;
    }

    /**
     * A String, so the adapter and the detail screen show it with setText exactly as stored.
     */
    public String getBikePrice() {
        return bikePrice;
    }

    public void setBikePrice(String bikePrice) {
        this.bikePrice = bikePrice;
    }

    public String getMileAge() {
        return mileAge;
    }

    public void setMileAge(String mileAge) {
        this.mileAge = mileAge;
    }

    public String getBikeModel() {
        return bikeModel;
    }

    public void setBikeModel(String bikeModel) {
        this.bikeModel = bikeModel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSeller_Name() {
        return seller_Name;
    }

    public void setSeller_Name(String seller_Name) {
        this.seller_Name = seller_Name;
    }

    public String getSellerPhone_No() {
        return sellerPhone_No;
    }

    public void setSellerPhone_No(String sellerPhone_No) {
        this.sellerPhone_No = sellerPhone_No;
    }

    /**
     * Sent as the key extra; BikeDetailActivity uses it as the child name under Bikes for its
     * Firebase read and ShowLocation receives it as well.
     */
    public String getBikekey() {
        return bikekey;
    }

    public void setBikekey(String bikekey) {
        this.bikekey = bikekey;
    }
}
