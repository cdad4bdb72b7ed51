/*
 * Holds the values FirmwareUpgrader reads from a firmware image: address, page count, a four-byte
 * signature, and a slot letter derived from the address.
 */
package upgrade.ble;

public class FirmwareHeader {

    private short address;
    /**
     * Allocated here and filled in place by callers through getSignature.
     */
    private byte[] signature = new byte[4];
    private Character slot;
    private short pages;


    public short getPages() {
        return pages;
    }

    public byte[] getSignature() {
        return signature;
    }

    public short getAddress() {
        return address;
    }

    public void setSlot(Character slot){
        this.slot=slot;
    }

    public void setPages(short pages) {
        this.pages = pages;
    }

    public void setAddress(short address) {
        this.address = address;
    }
}
