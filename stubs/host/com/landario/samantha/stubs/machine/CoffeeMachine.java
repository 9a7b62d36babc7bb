// Stand-in for the coffee machine (a BLE device): speaks the app's protocol on Robolectric's Bluetooth shadows.
package com.landario.samantha.stubs.machine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the pour-over coffee machine, the BLE peripheral the app drives, speaking the
 * protocol of bluetooth.v2. It lives on Robolectric's Bluetooth shadows: it advertises a 62-byte scan
 * record, offers service fff0 (fff2 write, fff1 notify), checks the P23 PIN, acks commands with M1,
 * answers P5 with its status, keeps recipe slots A-D, runs brew, barista, clean and drain, and takes
 * the updater's erase/write/update frames, then reboots with the bundled firmware versions.
 * GATT callbacks reach the app on the machine's own thread, as the radio's binder thread would;
 * scan results reach it on the main looper. Time moves on {@link #tick()} (one machine second) or
 * on {@link #autoTick(long)}.
 * <p>Use, before the app scans: {@code CoffeeMachine m = new CoffeeMachine("Brewer",
 * "12:34:56:78:9A:BC").setPin(1234).setWater(1000).install();} then drive the app, idle the main
 * looper, and call {@code m.tick(n)} (or {@code m.autoTick(100)}) to let a brew or clean run.
 */
public final class CoffeeMachine {
    /** Firmware the app bundles (firmwares[0]); a machine with both needs no update. */
    public static final String BLE_VERSION = "120907100f0a", HOST_VERSION = "13030e0a100f";
    public static final int AMBIENT = 25, CLEAN_TEMP = 96, CLEAN_WATER = 500;

    static final UUID SERVICE = uuid(0xfff0), NOTIFY = uuid(0xfff1), WRITE = uuid(0xfff2), CCC = uuid(0x2902);
    /** Factory recipes of slots A-D: 90 ℃, steps {water, speed, interval}. */
    private static final int[][][] DEFAULTS = {
            {{30, 2, 22}, {76, 2, 13}, {140, 4, 11}, {116, 5, 0}},
            {{30, 2, 22}, {52, 2, 13}, {102, 4, 11}, {116, 5, 0}},
            {{68, 2, 30}, {128, 4, 17}, {159, 4, 12}, {181, 5, 0}},
            {{68, 2, 30}, {100, 4, 17}, {128, 4, 12}, {142, 5, 0}}};

    /** One recipe slot: the uuid (app recipe id), temperature and 11 steps {water, speed, interval}. */
    public static final class Recipe {
        public final int uuid, temperature;
        public final int[][] steps;

        Recipe(int uuid, int temperature, int[][] steps) {
            this.uuid = uuid;
            this.temperature = temperature;
            this.steps = steps;
        }
    }

    private final String factoryName, address;
    private final byte[] record = new byte[62];
    private final List<byte[]> commands = Collections.synchronizedList(new ArrayList<>());
    private final ScheduledThreadPoolExecutor radio = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "machine");
        t.setDaemon(true);
        return t;
    });
    private String name;
    private int pin;
    private byte[] ble = hex(BLE_VERSION), host = hex(HOST_VERSION);
    private long rebootDelay = 1500;
    private BluetoothDevice device;
    private ScanResult scanResult;
    private Handler main;
    private ScheduledFuture<?> clock;
    private volatile Link link;

    private int water = 1500, temp = AMBIENT, state = 6, task, pause, waterSum, timeSum, err;
    private int p1Temp, target, speed, runStep, left, wait, resume;
    private final TreeMap<Integer, byte[]> p2 = new TreeMap<>();
    private final Recipe[] slots = new Recipe[4];
    private List<int[]> run = new ArrayList<>();
    private byte[] image = new byte[0];

    /** A machine named {@code name} (also its factory name) at {@code address} ("AA:BB:CC:DD:EE:FF"). */
    public CoffeeMachine(String name, String address) {
        this.factoryName = this.name = name;
        this.address = address;
        radio.setKeepAliveTime(5, TimeUnit.SECONDS);
        radio.allowCoreThreadTimeOut(true);
        factoryRecipes();
    }

    /** PIN 1..9999 locks the machine (lock flag in the record); 0 = none. */
    public synchronized CoffeeMachine setPin(int pin) {
        this.pin = pin;
        writeRecord();
        return this;
    }

    /** Water in the tank (ml): the user filling or emptying it. */
    public synchronized CoffeeMachine setWater(int ml) {
        water = ml;
        return this;
    }

    /** Temperature of the water in the machine (℃), e.g. still hot from an earlier brew. */
    public synchronized CoffeeMachine setTemperature(int celsius) {
        temp = celsius;
        return this;
    }

    /** The user starts slot 1..4 (A-D) from the machine's own buttons. */
    public synchronized void brewSlot(int slot) {
        Recipe r = slots[slot - 1];
        p1Temp = r.temperature;
        p2.clear();
        for (int i = 0; i < 11; i++) {
            int[] st = r.steps[i];
            p2.put(i + 1, new byte[]{(byte) r.uuid, (byte) (r.uuid >> 8), (byte) (r.uuid >> 16), (byte) (r.uuid >> 24),
                    (byte) (i + 1), (byte) st[0], (byte) (st[0] >> 8), (byte) st[1], (byte) st[2]});
        }
        brew(1);
    }

    /** The user presses the machine's clean button: the second (clear water) round starts. */
    public synchronized void pressClean() {
        if (state == 7 && task == 10) task = 11;
    }

    /** Firmware versions as 12 hex digits, e.g. an old host "120c13102f2d" sends the app to the updater. */
    public synchronized CoffeeMachine setFirmware(String bleVersion, String hostVersion) {
        ble = hex(bleVersion);
        host = hex(hostVersion);
        writeRecord();
        return this;
    }

    /** How long after the update frame the machine reboots (real ms). */
    public CoffeeMachine setRebootDelay(long ms) {
        rebootDelay = ms;
        return this;
    }

    /**
     * Puts the machine in range: turns the phone's Bluetooth (LE) on, registers the device with the
     * adapter (so getRemoteDevice(address) returns it) and leaves its scan result with the LE
     * scanner, so every later startScan (the app's and the updater's) finds it. Call it before the
     * app scans; {@link #advertise()} reaches scans already running.
     */
    public CoffeeMachine install() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        writeRecord();
        // ScanRecord keeps this array, so later changes (name, PIN, firmware) show in every scan.
        scanResult = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(scanResult);
        main = new Handler(Looper.getMainLooper());
        advertise();
        return this;
    }

    /** Sends one advertisement, on the main looper, to every running scan (LE scanner and startLeScan). */
    public void advertise() {
        main.post(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.getBluetoothLeScanner() != null)
                for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
                    cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult);
            for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks())
                cb.onLeScan(device, -50, record);
        });
    }

    /** Runs the machine clock by {@code n} seconds. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Lets the machine clock run by itself, one machine second per {@code periodMs}; 0 stops it. */
    public synchronized void autoTick(long periodMs) {
        if (clock != null) clock.cancel(false);
        clock = periodMs > 0 ? radio.scheduleAtFixedRate(this::tick, periodMs, periodMs, TimeUnit.MILLISECONDS) : null;
    }

    public synchronized String getName() { return name; }
    public synchronized int getPin() { return pin; }
    public synchronized int getWater() { return water; }
    public synchronized int getTemperature() { return temp; }
    public synchronized int getState() { return state; }
    public synchronized int getTask() { return task; }
    public synchronized int getPause() { return pause; }
    public synchronized String getBleVersion() { return hexOf(ble); }
    public synchronized String getHostVersion() { return hexOf(host); }
    /** Slot 1..4 (A-D). */
    public synchronized Recipe getSlot(int slot) { return slots[slot - 1]; }
    /** Every F0 frame received after the PIN, except the P5 polls, oldest first. */
    public List<byte[]> getCommands() { synchronized (commands) { return new ArrayList<>(commands); } }
    public boolean isConnected() { Link l = link; return l != null && l.up; }

    // ---------------------------------------------------------------- the machine

    /** One machine second. */
    public synchronized void tick() {
        switch (state) {
            case 2: // brew: 1 heating, 2 dripping, 3 interval, 4 pause
                if (task == 4) break;
                timeSum++;
                if (task == 1 && heat()) startStep();
                else if (task == 2) {
                    int[] s = run.get(runStep);
                    int n = Math.min(left, rate(s[1]));
                    if (!pour(n)) break;
                    left -= n;
                    if (left == 0 && s[2] > 0) { task = 3; wait = s[2]; }
                    else if (left == 0) nextStep();
                } else if (task == 3 && --wait <= 0) nextStep();
                break;
            case 5: // barista: 1 heating (holds the target), 2 pouring
                if (task == 1) heat();
                else if (task == 2) pour(rate(speed));
                break;
            case 7: // clean, two rounds: wait-add, wait-heat, heat, drip; round 2 waits for the clean button
                if (task == 6) { if (water >= CLEAN_WATER) task++; }
                else if (task == 7 || task == 11) { target = CLEAN_TEMP; task++; }
                else if ((task == 8 || task == 12) && heat()) { task++; left = CLEAN_WATER; }
                else if (task == 9 || task == 13) {
                    int n = Math.min(left, 50);
                    if (!pour(n)) break;
                    left -= n;
                    if (left == 0 && task == 9) task = 10;
                    else if (left == 0) idle();
                }
                break;
            case 3: // drain
                water = Math.max(0, water - 100);
                if (water == 0) idle();
                break;
            default:
                if (temp > AMBIENT) temp--;
        }
    }

    private boolean heat() {
        if (temp < target) temp = Math.min(target, temp + 5);
        return temp >= target;
    }

    private static int rate(int speed) { return Math.max(1, speed) * 3; }

    /** Pours n ml from the tank; an empty tank stops the job with M3 "lack of water". */
    private boolean pour(int n) {
        if (water < n || water == 0) {
            err = 5;
            idle();
            send(new byte[]{(byte) 0xF0, (byte) 0x83, 0x02, 0x05, 0x01, (byte) 0x8B});
            return false;
        }
        water -= n;
        waterSum += n;
        return true;
    }

    private void startStep() {
        task = 2;
        left = run.get(runStep)[0];
    }

    private void nextStep() {
        if (++runStep < run.size()) startStep();
        else idle();
    }

    private void set(int s, int t, int p) { state = s; task = t; pause = p; }

    private void idle() { set(6, 0, 0); }

    /** Handles one command frame; returns the replies in order. */
    private synchronized List<byte[]> handle(int id, byte[] p) {
        List<byte[]> out = new ArrayList<>();
        int a = p.length > 0 ? p[0] & 0xff : 0, b = p.length > 1 ? p[1] & 0xff : 0;
        switch (id) {
            case 0x01: p1Temp = a; break;
            case 0x02: if (p.length >= 9) p2.put(p[4] & 0xff, p.clone()); break;
            case 0x03: brew(a); break;
            case 0x04:
                if (a == 1 && state == 6) set(3, 5, 0);
                else if (a == 2 && state == 3) idle();
                break;
            case 0x05: out.add(status()); return out;
            case 0x06: p1Temp = 0; p2.clear(); break;
            case 0x08:
                out.add(ack(id, p));
                if (a >= 1 && a <= 4) out.addAll(stepFrames(a));
                return out;
            case 0x09: if (a >= 1 && a <= 4) slots[a - 1] = fromP1P2(); break;
            case 0x0B: name = new String(Arrays.copyOf(p, 12), StandardCharsets.US_ASCII).trim(); writeRecord(); break;
            case 0x0C:
                if (pin != 0 && le(p, 0, 2) != pin) { out.add(frame(0x82, id, 3, 0)); return out; } // NAK: invalid data
                pin = le(p, 2, 2);
                writeRecord();
                break;
            case 0x0D: clean(a); break;
            case 0x0E:
                if (b == 1 && a > 0 && (state == 6 || state == 5)) { set(5, 1, 0); target = a; }
                else if (b == 2 && state == 5 && task == 1) idle();
                break;
            case 0x0F:
                if (b == 1 && (state == 6 || (state == 5 && task != 2))) { set(5, 2, 0); speed = a; }
                else if (b == 2 && state == 5 && task == 2) { task = 4; pause = 2; }
                else if (b == 2 && state == 5 && task == 4) { task = 2; pause = 0; }
                else if (b == 3 && state == 5) idle();
                break;
            case 0x11: // factory reset: name, no PIN, recipes A-D
                name = factoryName;
                pin = 0;
                factoryRecipes();
                writeRecord();
                break;
        }
        out.add(ack(id, p));
        return out;
    }

    private void brew(int cmd) {
        if (cmd == 1 && state == 2 && task == 4) { task = resume; pause = 0; }
        else if (cmd == 1 && state == 6) {
            run = new ArrayList<>();
            for (byte[] s : p2.values()) {
                int[] step = {le(s, 5, 2), s[7] & 0xff, s[8] & 0xff};
                if (step[0] + step[1] + step[2] > 0) run.add(step);
            }
            if (run.isEmpty()) return;
            set(2, 1, 0);
            target = p1Temp;
            runStep = waterSum = timeSum = err = 0;
        } else if (cmd == 2 && state == 2 && task != 4) {
            resume = task;
            pause = task == 1 ? 1 : task == 2 ? 2 : 7;
            task = 4;
        } else if (cmd == 3 && (state == 2 || state == 5)) idle();
    }

    private void clean(int cmd) {
        if (cmd == 1 && state == 6) set(7, 6, 0);
        else if (cmd == 1 && state == 7 && task == 10) task = 11;
        else if (cmd == 1 && state == 7 && task == 4) { task = resume; pause = 0; }
        else if (cmd == 2 && state == 7 && task != 4) {
            resume = task;
            pause = task <= 8 ? 3 : task == 9 ? 4 : task <= 12 ? 5 : 6;
            task = 4;
        } else if (cmd == 3 && state == 7) idle();
    }

    private Recipe fromP1P2() {
        int[][] steps = new int[11][3];
        int uuid = 0;
        for (byte[] s : p2.values()) {
            int n = s[4] & 0xff;
            if (n < 1 || n > 11) continue;
            uuid = le(s, 0, 4);
            steps[n - 1] = new int[]{le(s, 5, 2), s[7] & 0xff, s[8] & 0xff};
        }
        return new Recipe(uuid, p1Temp, steps);
    }

    private void factoryRecipes() {
        for (int i = 0; i < 4; i++) {
            int[][] steps = new int[11][3];
            for (int j = 0; j < DEFAULTS[i].length; j++) steps[j] = DEFAULTS[i][j].clone();
            slots[i] = new Recipe(0, 90, steps);
        }
    }

    /** M5 frames for steps 1..11 of a slot; an empty step carries slot 0 but still its step number. */
    private List<byte[]> stepFrames(int slot) {
        Recipe r = slots[slot - 1];
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            int[] s = r.steps[i];
            boolean empty = s[0] == 0 && s[1] == 0 && s[2] == 0;
            out.add(frame(0x85, r.uuid, r.uuid >> 8, r.uuid >> 16, r.uuid >> 24, empty ? 0 : slot, i + 1,
                    empty ? 0 : r.temperature, s[0], s[0] >> 8, s[1], s[2]));
        }
        return out;
    }

    /** M1 reply to P5: F0 81 10 05 state task pause temp water(2) waterSum(2) timeSum 0*5 err cs. */
    private byte[] status() {
        return frame(0x81, 5, state, task, pause, temp, water, water >> 8, waterSum, waterSum >> 8,
                Math.min(timeSum, 255), 0, 0, 0, 0, 0, err);
    }

    private static byte[] ack(int id, byte[] p) {
        int[] v = new int[p.length + 1];
        v[0] = id;
        for (int i = 0; i < p.length; i++) v[i + 1] = p[i];
        return frame(0x81, v);
    }

    /** F0 id len payload cs, cs = (id + len + payload) & 0xFF. */
    static byte[] frame(int id, int... payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) 0xF0;
        f[1] = (byte) id;
        f[2] = (byte) payload.length;
        int cs = id + payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
            cs += payload[i] & 0xff;
        }
        f[f.length - 1] = (byte) cs;
        return f;
    }

    // ---------------------------------------------------------------- firmware update

    /** C0 erase, C1 write 16 bytes at index*16, C3 update: size, "BLE"/"HOS", sum of LE words. */
    private synchronized void firmware(byte[] b) {
        switch (b[0] & 0xff) {
            case 0xC0:
                image = new byte[0];
                break;
            case 0xC1:
                if (b.length < 19) break;
                int at = le(b, 1, 2) * 16;
                if (image.length < at + 16) image = Arrays.copyOf(image, at + 16);
                System.arraycopy(b, 3, image, at, 16);
                break;
            case 0xC3:
                if (b.length < 12) break;
                int size = le(b, 1, 4);
                long sum = 0;
                byte[] img = Arrays.copyOf(image, Math.max(size, image.length) + 4);
                for (int i = 0; i < size; i += 4) sum += le(img, i, 4) & 0xffffffffL;
                if ((sum & 0xffffffffL) != (le(b, 8, 4) & 0xffffffffL)) break; // bad image: stays as it is
                boolean isBle = b[5] == 'B';
                radio.schedule(() -> reboot(isBle), rebootDelay, TimeUnit.MILLISECONDS);
                break;
        }
    }

    private void reboot(boolean isBle) {
        synchronized (this) {
            if (isBle) ble = hex(BLE_VERSION);
            else host = hex(HOST_VERSION);
            idle();
            p1Temp = 0;
            p2.clear();
            writeRecord();
        }
        Link l = link;
        if (l != null) l.drop(8); // GATT_CONN_TIMEOUT: the link is lost while it restarts
        advertise();
    }

    // ---------------------------------------------------------------- radio

    /** Advertising data (31 bytes) + scan response (31 bytes), at the offsets the app reads. */
    private synchronized void writeRecord() {
        byte[] r = new byte[62];
        put(r, 0, 2, 0x01, 0x06);                        // flags
        put(r, 3, 13, 0x09);                             // complete local name, 12 bytes at 5..16
        byte[] n = String.format("%-12.12s", name).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(n, 0, r, 5, 12);
        put(r, 17, 3, 0x03, 0xF0, 0xFF);                 // 16-bit service UUIDs: fff0 (19..20)
        put(r, 21, 9, 0xFF, 0xFF, 0xFF);                 // manufacturer data (test company id)
        put(r, 31, 30, 0x16, 0xF0, 0xFF);                // service data of fff0 (33..34), from 35:
        String[] mac = address.split(":");
        for (int i = 0; i < 6; i++) r[35 + i] = (byte) Integer.parseInt(mac[i], 16);
        System.arraycopy(ble, 0, r, 44, 6);
        System.arraycopy(host, 0, r, 53, 6);
        r[59] = (byte) (pin != 0 ? 0x80 : 0);
        System.arraycopy(r, 0, record, 0, 62); // same array, so scans already handed out see it
        if (device != null) shadowOf(device).setName(name);
    }

    private static void put(byte[] r, int at, int... v) {
        for (int i = 0; i < v.length; i++) r[at + i] = (byte) v[i];
    }

    /** Called inside connectGatt: the machine answers on this gatt, and the link comes up shortly. */
    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        Link l = new Link(gatt, sg.getGattCallback());
        sg.setGattCallback(l);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        radio.schedule(() -> sg.notifyConnection(address), 100, TimeUnit.MILLISECONDS);
    }

    /** Notifies a frame on fff1, if the app enabled notifications on this link. */
    private void send(byte[] f) {
        Link l = link;
        if (l != null && l.up && l.notifying)
            l.post(() -> l.app.onCharacteristicChanged(l.gatt, value(NOTIFY, f), f));
    }

    private static BluetoothGattCharacteristic value(UUID uuid, byte[] v) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, 0, 0);
        c.setValue(v);
        return c;
    }

    /** One GATT connection: sits between the shadow gatt and the app's callback. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        volatile boolean up, authed, notifying;
        volatile int dropStatus;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        /** Runs r on the machine thread, unless the app has closed the gatt by then. */
        void post(Runnable r) {
            radio.execute(() -> {
                if (shadowOf(gatt).isClosed()) return;
                try {
                    r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        }

        /** The machine ends the link with a failing status (19 = peer terminated, 8 = timeout). */
        void drop(int status) {
            dropStatus = status;
            shadowOf(gatt).notifyDisconnection(address);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                up = true;
                authed = notifying = false;
                Link old = link;
                link = this;
                if (old != null && old != this && old.up) old.drop(19);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!up) return;
                up = false;
                if (link == this) link = null;
                if (dropStatus != 0) status = dropStatus;
                dropStatus = 0;
            }
            int s = status;
            post(() -> app.onConnectionStateChange(g, s, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCC.equals(d.getUuid()))
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] b = c.getValue().clone();
            post(() -> {
                boolean password = b.length >= 5 && (b[0] & 0xff) == 0xF0 && b[1] == 0x17;
                boolean wrong;
                synchronized (CoffeeMachine.this) {
                    wrong = password && pin != 0 && le(b, 3, 2) != pin;
                }
                if (password && !wrong) authed = true;
                app.onCharacteristicWrite(g, value(WRITE, b), wrong ? BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION : status);
                if (wrong) drop(19);
                if (password || !authed || b.length < 3) return; // nothing but the PIN before the PIN
                if ((b[0] & 0xff) != 0xF0) {
                    firmware(b);
                    return;
                }
                int id = b[1] & 0xff;
                if (id != 5) commands.add(b);
                byte[] payload = Arrays.copyOfRange(b, 3, Math.min(b.length, 3 + (b[2] & 0xff)));
                for (byte[] f : handle(id, payload)) send(f);
            });
        }
    }

    // ---------------------------------------------------------------- bytes

    private static int le(byte[] b, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | (b[at + i] & 0xff);
        return v;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static UUID uuid(int short16) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", short16));
    }
}
