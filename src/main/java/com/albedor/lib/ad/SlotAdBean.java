/*
 * Holds the four strings that describe one ad slot: unit id, type, network flavor and alias. The
 * factory picks an adapter by flavor and type, and the adapters hand this same bean back to the
 * listener with each event they forward.
 */
package com.albedor.lib.ad;

/**
 * @描述   广告配置bean
 */
public class SlotAdBean {
    /**
     * Arguments are taken in the order id, type, flavor, alias.
     */
    public SlotAdBean(String mAdId,String mAdType,String mAdFlavor,String mAdAlias){
         AdId=mAdId;
         AdType=mAdType;
         AdFlavor=mAdFlavor;
        AdAlias=mAdAlias;
    }
    private String AdId;
    private String AdType;
    private String AdFlavor;
    private String AdAlias;

    public String getAdAlias() {
        return AdAlias;
    }

    public void setAdAlias(String mAdAlias) {
        this.AdAlias = mAdAlias;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String mAdId) {
        this.AdId = mAdId;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String mAdType) {
        this.AdType = mAdType;
    }

    public String getAdFlavor() {
        return AdFlavor;
    }

    public void setAdFlavor(String mAdFlavor) {
        this.AdFlavor = mAdFlavor;
    }
}
