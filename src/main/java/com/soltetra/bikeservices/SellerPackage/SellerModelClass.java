/*
 * A plain data holder for one spare-part listing: values arrive through the nine-argument
 * constructor or the setters, the getters hand them back unchanged, and the key is filled in on
 * its own.
 */
package com.soltetra.bikeservices.SellerPackage;

/**
 * One spare-part listing under "SpareParts". The property names are the child names that
 * SellerDetail and SellerDetailActivity read (shop_Name, price, name, phone_No, address,
 * sellerLatitude, sellerLongitude), and phone_No is the child the seller's own list is queried by.
 */
public class SellerModelClass {
    /**
     * Every value, price included, is kept as text; nothing here parses or checks it.
     */
    private String image, sparePart_Name, shop_Name, price, name, phone_No, address;
    /**
     * The coordinates are strings too, so any code needing numbers must parse them, and a
     * malformed value fails at that point, not here.
     */
    private String sellerLatitude, sellerLongitude;
    /**
     * The listing's node key, kept beside the data rather than passed in with it.
     */
    private String key;

    /**
     * Leaves every field null.
     */
    public SellerModelClass() {
    }

    /**
     * key is not set here; readers copy the node key in with setKey.
     */
    public SellerModelClass(String image, String sparePart_Name, String shop_Name, String price, String name, String phone_No, String address, String sellerLatitude, String sellerLongitude) {
        // Each argument is stored as given, with no null, empty or format check.
        this.image = image;
        this.sparePart_Name = sparePart_Name;
        this.shop_Name = shop_Name;
        this.price = price;
        this.name = name;
        this.phone_No = phone_No;
        this.address = address;
        this.sellerLatitude = sellerLatitude;
        this.sellerLongitude = sellerLongitude;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSparePart_Name() {
        return sparePart_Name;
    }

    public void setSparePart_Name(String sparePart_Name) {
        this.sparePart_Name = sparePart_Name;
    }

    public String getShop_Name() {
        return shop_Name;
    }

    public void setShop_Name(String shop_Name) {
        this.shop_Name = shop_Name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_No() {
        return phone_No;
    }

    public void setPhone_No(String phone_No) {
        this.phone_No = phone_No;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSellerLatitude() {
        return sellerLatitude;
    }

    public void setSellerLatitude(String sellerLatitude) {
        this.sellerLatitude = sellerLatitude;
    }

    public String getSellerLongitude() {
        return sellerLongitude;
    }

    public void setSellerLongitude(String sellerLongitude) {
        this.sellerLongitude = sellerLongitude;
    }

    public String getKey() {
        return key;
    }

    /**
     * The constructor never sets the key, so until this is called getKey returns null.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
