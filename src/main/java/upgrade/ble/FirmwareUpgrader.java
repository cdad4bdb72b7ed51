/*
 * Pushes a firmware image to a BLE device block by block. loadFirmware reads the file and parses
 * its header, then a background thread sends a start frame, waits 50 ms and runs performUpgrade.
 * performUpgrade sends the header as a command, then calls sendNextPacket every 10 ms until
 * running is cleared. These steps share running, the Progress counters and failTimes. Set the
 * listener before loadFirmware so that early failures reach it.
 */
package upgrade.ble;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.ble.BleConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FirmwareUpgrader {
    /**
     * Counts failed block writes. It is reset when the loop starts but not on successful writes,
     * so 30000 failures in total abandon the upgrade.
     */
    private int failTimes=0;
    public interface  UpgradeListener{
        public void onSuccess();
        public void onProgress(float value);
        public void onFailure();
    }
    @SuppressLint("StaticFieldLeak")
    private BleConnection bleDevice;
    private FirmwareHeader header;
    private byte[] firmwareData;
    private volatile boolean running;
    private UpgradeListener listener;
    private Progress progress;
    private FirmwareUpgrader(BleConnection bleDevice){
        this.bleDevice = bleDevice;
        this.progress = new Progress();
    }
    public static FirmwareUpgrader create(BleConnection bleDevice){
        return new FirmwareUpgrader(bleDevice);
    }
    private void sendNextPacket(){
        if(progress.index < progress.total) {
            byte[] payload = new byte[18];
            // Each 18-byte block holds the packet index, low byte first, followed by 16 image
            // bytes from the current offset.
            payload[0] = ByteUtils.lowByte(progress.index);
            payload[1] = ByteUtils.highByte(progress.index);
            System.arraycopy(firmwareData, progress.offset, payload, 2, 16);

            try {
                // Bytes 15 to 17 are the block's last three data bytes; if all are zero, the
                // upgrade stops and, with a listener set, reports failure and returns without
                // sending.
                if (payload[17] == 0x0 && ((payload[16] == 0))
                        && (payload[15] == 0)) {
                    stop();
                    if (listener != null) {
                        listener.onFailure();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean result = bleDevice.sendOadBlock(payload);

            LogUtils.d("UpgradeOpe","发送升级蓝牙的数据: "+ ConvertUtils.bytes2HexString(payload)+" 发送结果:"+result +" failTimes:"+failTimes);
            // A failed write leaves index and offset unchanged, so the next tick resends the same
            // block.
            if(!result){
                failTimes++;
                return;
            }
            progress.index++;
            progress.offset += 16;
            if (listener != null) {
                // Percent done, e.g. index 256 of total 1024 gives 25.0.
                listener.onProgress(100 * (float) progress.index / progress.total);
            }
            if(progress.index== progress.total){
                LogUtils.d("UpgradeOpe",  "------升级成功------");

                stop();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }else{
            // Reached when total is zero, e.g. pages below 4, which ends the loop without a
            // listener callback.
            LogUtils.d("UpgradeOpe",  "------升级成功------");
            stop();
        }
    }
    private void sendStartFrame(){
        byte connInterval = 12;
        byte connIntervalMax = 12;
        byte slaveLatency = 0;
        byte timeout = 50;

        // Four 16-bit values in little-endian order, 12, 12, 0 and 50, giving eight bytes.
        byte[] payload = new byte[]{ByteUtils.lowByte(connInterval),
                ByteUtils.highByte(connInterval),
                ByteUtils.lowByte(connIntervalMax),
                ByteUtils.highByte(connIntervalMax),
                ByteUtils.lowByte(slaveLatency),
                ByteUtils.highByte(slaveLatency),
                ByteUtils.lowByte(timeout),
                ByteUtils.highByte(timeout)};

        bleDevice.sendOadBlock(payload);
    }
    private void performUpgrade(){
        // Address and page count go in as little-endian pairs at bytes 0-3 and the signature at
        // bytes 4-7; bytes 8-11 stay zero.
        byte[] payload = new byte[12];
        payload[0] = ByteUtils.lowByte(header.getAddress());
        payload[1] = ByteUtils.highByte(header.getAddress());
        payload[2] = ByteUtils.lowByte(header.getPages());
        payload[3] = ByteUtils.highByte(header.getPages());
        System.arraycopy(header.getSignature(), 0, payload, 4, 4);
        if(bleDevice.sendOadCommand(payload)){
            running=true;
            progress.reset();
        }else{
            stop();
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        failTimes=0;
        while(running){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // With the 10 ms sleep, a link that rejects every write is abandoned after at least
            // five minutes.
            if(this.bleDevice.isConnected() && failTimes<30000){
                sendNextPacket();
            }else{
                LogUtils.d("升级失败 isConnect:"+this.bleDevice.isConnected() +" failTimes:"+failTimes);
                stop();
                if (listener != null) {
                    listener.onFailure();
                }
                return;
            }
        }
    }
    private void stop(){
        running=false;
    }
    public void cancel(){
        stop();
    }
    public FirmwareUpgrader setListener(UpgradeListener listener){
        this.listener=listener;
        return this;
    }
    public void loadFirmware(File file){
        try {
            InputStream is;
            is = new FileInputStream(file);
            // Up to 256 KiB is read in a single read call; unfilled bytes stay zero, and the
            // logged value is the count that call returned.
            this.firmwareData = new byte[1024*256];
            LogUtils.d("UpgradeOpe", "开始升级 文件的长度: "+ is.read(this.firmwareData, 0, firmwareData.length));
            is.close();
            // image header: little-endian values at bytes 4-5 and 6-7, signature at bytes 8-11
            this.header = new FirmwareHeader();
            this.header.setAddress(ByteUtils.pack(firmwareData[5], firmwareData[4]));
            this.header.setPages(ByteUtils.pack(firmwareData[7], firmwareData[6]));
            // An odd address selects slot B, an even one A.
            header.setSlot((header.getAddress()&0x01) == 1?'B':'A');
            System.arraycopy(firmwareData,8,header.getSignature(),0,4);
            // Runs off the calling thread because performUpgrade blocks in its loop until the
            // upgrade ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendStartFrame();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    performUpgrade();
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
            stop();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
    private class Progress{
        int offset = 0;
        short index = 0;
        short total = 0;
        void reset(){
            offset = 0;
            index = 0;
            // Each block carries 16 bytes, so 4096 pages give 1024 blocks, or 16384 bytes; reset
            // must run only after header is set.
            total = (short) (header.getPages() / 4);
        }
    }
}
