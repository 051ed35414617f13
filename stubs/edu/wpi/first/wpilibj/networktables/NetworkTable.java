// Stand-in for WPILib's NetworkTable, which no registry reachable here serves. The robot's
// NetworkTables server is a device: instead of sending a value to it, this table keeps the value
// under its key and prints one line "<table>/<key> = <value>" to standard output.
package edu.wpi.first.wpilibj.networktables;

import java.util.HashMap;
import java.util.Map;

public class NetworkTable {

    private static final Map<String, NetworkTable> tables = new HashMap<String, NetworkTable>();

    private final String name;
    private final Map<String, Object> values = new HashMap<String, Object>();

    private NetworkTable(String name) {
        this.name = name;
    }

    // The same name always answers the same table.
    public static NetworkTable getTable(String key) {
        return tables.computeIfAbsent(key, NetworkTable::new);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putNumber(String key, double value) {
        put(key, value);
    }

    // Answers the value last put under the key, or the default.
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public double getNumber(String key, double defaultValue) {
        Object value = values.get(key);
        return value instanceof Double ? (Double) value : defaultValue;
    }

    private void put(String key, Object value) {
        values.put(key, value);
        System.out.println(name + "/" + key + " = " + value);
    }
}
