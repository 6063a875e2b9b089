// Stand-in for the Easemob IM SDK 2.x: location body of an EMMessage.
package com.easemob.chat;

public class LocationMessageBody extends MessageBody {
    private final String address;

    /**
     * Latitude and longitude are dropped here; the SDK class keeps and returns them.
     */
    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
