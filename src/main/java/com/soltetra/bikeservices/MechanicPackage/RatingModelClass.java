package com.soltetra.bikeservices.MechanicPackage;

/**
 * One star rating of a mechanic, stored under TimeRating, QualityRating or ProblemSolverRating.
 * phone is the mechanic's number and userPhone the rater's; both are queried by those child names.
 */
public class RatingModelClass {
    private String phone, userPhone;
    private float rating;
    private String ratingKey;

    /**
     * Leaves every field unset. Bean-style mappers need a no-argument constructor plus getters and
     * setters.
     */
    public RatingModelClass() {
    }

    /**
     * ratingKey is not set here; readers copy the node key in with setRatingKey.
     */
    public RatingModelClass(String phone, String userPhone, float rating) {
        this.phone = phone;
        this.userPhone = userPhone;
        this.rating = rating;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getRatingKey() {
        return ratingKey;
    }

    public void setRatingKey(String ratingKey) {
        this.ratingKey = ratingKey;
    }
}
