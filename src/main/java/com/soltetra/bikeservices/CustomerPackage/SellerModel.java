package com.soltetra.bikeservices.CustomerPackage;

import com.soltetra.bikeservices.SellerPackage.SellerModelClass;

/**
 * The spare-part record as the customer screens name it. It is SellerModelClass under another
 * name and adds nothing.
 */
public class SellerModel extends SellerModelClass {
}
