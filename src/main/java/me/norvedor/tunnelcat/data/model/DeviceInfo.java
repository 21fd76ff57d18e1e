/*
 * Holds five device strings in public fields and prints them all in toString.
 */
package me.norvedor.tunnelcat.data.model;

public class DeviceInfo
{
    public String device_model;

    public String android_version;

    public String token;

    public String device_brand;

    public String device_manufacturer;

    /**
     * Arguments come in a different order from the fields: token first, then model, brand,
     * manufacturer and Android version.
     */
    public DeviceInfo(String token, String device_model, String device_brand, String device_manufacturer, String android_version)
    {
        this.device_model = device_model;
        this.device_brand = device_brand;
        this.device_manufacturer = device_manufacturer;
        this.android_version = android_version;
        this.token = token;
    }

    @Override
    public String toString()
    {
        // The token is printed in full, so logging this object writes the token as well.
        return "Device{device_model='" + this.device_model + "', android_version='" + this.android_version + "', token='" + this.token + "', device_brand='" + this.device_brand + "', device_manufacturer='" + this.device_manufacturer + "'}";
    }
}
