/*
 * Holds one row of buyer and seller with the volume on each side, all as text. Nothing is checked
 * or computed.
 */
package com.dorravik.tradesmart.models;

public class BrokerSummaryModel {
    private String volume_buyer,buyer,seller,volume_seller;

    /**
     * Arguments run buyer volume, buyer, seller, seller volume. The getters use camel-case names
     * while the fields keep underscores.
     */
    public BrokerSummaryModel(String volume_buyer,String buyer,String seller,String volume_seller){
        this.volume_buyer=volume_buyer;
        this.buyer=buyer;
        this.seller=seller;
        this.volume_seller=volume_seller;
    }
    public String getVolumeBuyer() {
        return volume_buyer;
    }

    public void setVolumeBuyer(String volume_buyer) {
        this.volume_buyer = volume_buyer;
    }


    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getVolumeSeller() {
        return volume_seller;
    }

    public void setVolumeSeller(String volume_seller) {
        this.volume_seller = volume_seller;
    }
}
