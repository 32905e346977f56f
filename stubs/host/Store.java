/**
 * Stand-in for the host platform: its database, one in-memory table of rows per entity name,
 * filled from and printed as JSON {"entity name": [rows]}.
 */
package host;

import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static Map<String, List<DynamicObject>> tables = new LinkedHashMap<>();

    private Store() {
    }

    public static List<DynamicObject> table(String entityName) {
        return tables.computeIfAbsent(entityName, name -> new ArrayList<>());
    }

    public static List<DynamicObject> find(String entityName, QFilter[] filters) {
        return table(entityName).stream().filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .collect(Collectors.toList());
    }

    /** A row without an id gets the next free one; a row with an id replaces the stored one. */
    public static void save(DynamicObject row) {
        List<DynamicObject> table = table(row.getDynamicObjectType().getName());
        if (row.getPkValue() == null) {
            row.set("id", table.stream().mapToLong(stored -> stored.getLong("id")).max().orElse(0L) + 1);
        }
        table.removeIf(new QFilter("id", "=", row.getPkValue())::test);
        table.add(row);
    }

    /** The tables as they are now; saves replace rows and do not change them, so a copy of the lists will do. */
    public static Map<String, List<DynamicObject>> snapshot() {
        Map<String, List<DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((name, rows) -> copy.put(name, new ArrayList<>(rows)));
        return copy;
    }

    public static void restore(Map<String, List<DynamicObject>> snapshot) {
        tables = snapshot;
    }

    /** Empties the store, then fills it from the JSON. */
    public static void fill(Reader json) {
        tables = new LinkedHashMap<>();
        for (Entry<String, JsonElement> entity : JsonParser.parseReader(json).getAsJsonObject().entrySet()) {
            table(entity.getKey()).addAll((DynamicObjectCollection) read(entity.getValue(), entity.getKey()));
        }
    }

    public static String toJson() {
        JsonObject json = new JsonObject();
        tables.forEach((name, rows) -> json.add(name, write(rows)));
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json);
    }

    /** An object is a row or a reference, an array a collection, a number a BigDecimal, a date string a Date. */
    private static Object read(JsonElement json, String name) {
        if (json.isJsonObject()) {
            DynamicObject row = new DynamicObject(new DynamicObjectType(name));
            json.getAsJsonObject().entrySet().forEach(e -> row.set(e.getKey(), read(e.getValue(), e.getKey())));
            return row;
        }
        if (json.isJsonArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name));
            json.getAsJsonArray().forEach(e -> rows.add((DynamicObject) read(e, name)));
            return rows;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            return value.getAsBigDecimal();
        }
        if (value.isBoolean()) {
            return value.getAsBoolean();
        }
        String text = value.getAsString();
        if (text.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            try {
                return new SimpleDateFormat(DATE_TIME.substring(0, text.length())).parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(text, e);
            }
        }
        return text;
    }

    private static JsonElement write(Object value) {
        if (value instanceof DynamicObject) {
            JsonObject row = new JsonObject();
            ((DynamicObject) value).getValues().forEach((name, v) -> row.add(name, write(v)));
            return row;
        }
        if (value instanceof Collection) {
            JsonArray rows = new JsonArray();
            ((Collection<?>) value).forEach(v -> rows.add(write(v)));
            return rows;
        }
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Date) {
            return new JsonPrimitive(new SimpleDateFormat(DATE_TIME).format((Date) value));
        }
        return new JsonPrimitive(value.toString());
    }
}
