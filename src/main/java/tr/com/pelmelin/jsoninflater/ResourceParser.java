package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.animation.AnimationInflater;
import tr.com.pelmelin.jsoninflater.drawable.DrawableInflater;

/**
 * Turns the string values of a JSON layout into typed values, the way the XML inflater reads
 * attribute text.
 * <ul>
 * <li>References: "@type/name", "@android:type/name", "@+id/name", "?attr/name" and "@null".
 * "@type/name" is looked up in the context's package.</li>
 * <li>Literals: numbers, "true"/"false", colours ("#RGB", "#ARGB", "#RRGGBB", "#AARRGGBB" or a
 * colour name) and dimensions with a unit ("12dp", "14sp", "3px", "1pt", "1in", "1mm"; no unit
 * means pixels).</li>
 * <li>Bindings: "@{path}" marks a value that comes from a data object later (see
 * {@link #getBoundValue(JSONObject, String)}). A path walks nested objects with dots, e.g.
 * "@{user.name}", and placeholders may sit inside a longer text, e.g. "Hi @{user.name}!".</li>
 * </ul>
 * A value that fits none of the forms asked for throws {@link InvalidResourceException}.
 */
public class ResourceParser {

    private static final String NULL_REFERENCE = "@null";

    /**
     * "@[+][package:]type/name". A text like "@someone" has no type part, so it stays plain text.
     */
    private static final Pattern REFERENCE_PATTERN =
            Pattern.compile("^@(\\+)?(([a-zA-Z0-9_.]+):)?([a-z\\-]+)/([a-zA-Z0-9_.]+)$");
    /**
     * "?[package:][attr/]name", a theme attribute.
     */
    private static final Pattern ATTRIBUTE_PATTERN =
            Pattern.compile("^\\?(([a-zA-Z0-9_.]+):)?(attr/)?([a-zA-Z_][a-zA-Z0-9_.]*)$");
    private static final Pattern BINDING_PATTERN = Pattern.compile("@\\{([^}]*)\\}");
    private static final Pattern DIMENSION_PATTERN =
            Pattern.compile("^(-?[0-9]*\\.?[0-9]+)\\s*(dp|dip|sp|px|pt|in|mm)?$");

    /**
     * Ids given by name ("@+id/title") get a generated view id, the same one for the same name
     * across every tree of the process, so rules such as layout_below and RadioGroup's
     * checkedButton find the view the id names.
     */
    private static final HashMap<String, Integer> GENERATED_IDS = new HashMap<>();

    /**
     * True for "@type/name", "@android:type/name", "@+id/name", "?attr/name" and "@null". A binding
     * "@{...}" is not a reference.
     */
    public static boolean isReference(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        return NULL_REFERENCE.equals(trimmed) || REFERENCE_PATTERN.matcher(trimmed).matches()
                || ATTRIBUTE_PATTERN.matcher(trimmed).matches();
    }

    /**
     * True when the value holds at least one "@{path}" placeholder.
     */
    public static boolean isBindable(String value) {
        return value != null && BINDING_PATTERN.matcher(value).find();
    }

    /**
     * Resolves a binding against a data object. A value that is exactly one placeholder gives the
     * bound value; placeholders inside a longer text are replaced one by one. A value without
     * placeholders is read as a path itself, so getBoundValue(data, "user.name") works too. A
     * missing path gives an empty string.
     */
    public static String getBoundValue(JSONObject dataSource, String reference) {
        if (reference == null) {
            return "";
        }
        if (!isBindable(reference)) {
            return valueAt(dataSource, reference);
        }
        Matcher matcher = BINDING_PATTERN.matcher(reference);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(valueAt(dataSource, matcher.group(1).trim())));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * A key holding dots is tried whole first, then as a path through nested objects; an array
     * step takes a numeric index, e.g. "photos.0.url".
     */
    private static String valueAt(JSONObject dataSource, String path) {
        if (dataSource == null || TextUtils.isEmpty(path)) {
            return "";
        }
        Object value = dataSource.opt(path);
        if (value == null) {
            Object current = dataSource;
            for (String part : path.split("\\.")) {
                if (current instanceof JSONObject) {
                    current = ((JSONObject) current).opt(part);
                } else if (current instanceof JSONArray) {
                    try {
                        current = ((JSONArray) current).opt(Integer.parseInt(part));
                    } catch (NumberFormatException e) {
                        current = null;
                    }
                } else {
                    current = null;
                }
                if (current == null) {
                    break;
                }
            }
            value = current;
        }
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Resource id of a reference: "@drawable/icon", "@style/Theme.AppCompat", "@android:color/white"
     * or a theme attribute "?attr/colorAccent" (which gives the resource the theme points to).
     * "@null" gives 0 and a plain number is taken as the id itself.
     */
    public static int parseResource(Context context, String value) {
        String trimmed = requireValue(value).trim();
        if (NULL_REFERENCE.equals(trimmed)) {
            return 0;
        }
        Matcher reference = REFERENCE_PATTERN.matcher(trimmed);
        if (reference.matches()) {
            String packageName = reference.group(3) != null ? reference.group(3) : context.getPackageName();
            int id = context.getResources().getIdentifier(reference.group(5), reference.group(4), packageName);
            if (id == 0) {
                throw new InvalidResourceException("Unknown resource " + value);
            }
            return id;
        }
        Matcher attribute = ATTRIBUTE_PATTERN.matcher(trimmed);
        if (attribute.matches()) {
            TypedValue typedValue = resolveAttribute(context, attribute, value);
            return typedValue.resourceId;
        }
        try {
            return Integer.decode(trimmed);
        } catch (NumberFormatException e) {
            throw new InvalidResourceException("Not a resource: " + value, e);
        }
    }

    /**
     * View id for "@+id/name", "@id/name" or a bare name. Framework ids ("@android:id/list") keep
     * their system value and numbers are used as they are.
     */
    public static int parseId(String value) {
        String trimmed = requireValue(value).trim();
        Matcher reference = REFERENCE_PATTERN.matcher(trimmed);
        String name = trimmed;
        if (reference.matches()) {
            if ("android".equals(reference.group(3))) {
                int id = Resources.getSystem().getIdentifier(reference.group(5), "id", "android");
                if (id != 0) {
                    return id;
                }
            }
            name = reference.group(5);
        } else {
            try {
                return Integer.decode(trimmed);
            } catch (NumberFormatException ignored) {
                // a bare name
            }
        }
        synchronized (GENERATED_IDS) {
            Integer id = GENERATED_IDS.get(name);
            if (id == null) {
                id = View.generateViewId();
                GENERATED_IDS.put(name, id);
            }
            return id;
        }
    }

    public static int parseInt(Context context, String value) {
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                return typedValue.data;
            } else if (typedValue.type == TypedValue.TYPE_FLOAT) {
                return (int) typedValue.getFloat();
            } else if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                return (int) typedValue.getDimension(context.getResources().getDisplayMetrics());
            } else if (typedValue.type == TypedValue.TYPE_STRING) {
                return parseInt(context, String.valueOf(typedValue.string));
            }
            throw new InvalidResourceException("Not an integer resource: " + value);
        }
        try {
            return Integer.decode(value.trim());
        } catch (NumberFormatException e) {
            throw new InvalidResourceException("Not an integer: " + value, e);
        }
    }

    /**
     * Reads a float; a literal ending in "%" is divided by 100, so "50%" gives 0.5.
     */
    public static float parseFloat(Context context, String value) {
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            if (typedValue.type == TypedValue.TYPE_FLOAT) {
                return typedValue.getFloat();
            } else if (typedValue.type == TypedValue.TYPE_FRACTION) {
                return typedValue.getFraction(1, 1);
            } else if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                return typedValue.getDimension(context.getResources().getDisplayMetrics());
            } else if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                return typedValue.data;
            } else if (typedValue.type == TypedValue.TYPE_STRING) {
                return parseFloat(context, String.valueOf(typedValue.string));
            }
            throw new InvalidResourceException("Not a float resource: " + value);
        }
        String trimmed = value.trim();
        try {
            if (trimmed.endsWith("%")) {
                return Float.parseFloat(trimmed.substring(0, trimmed.length() - 1)) / 100f;
            }
            return Float.parseFloat(trimmed);
        } catch (NumberFormatException e) {
            throw new InvalidResourceException("Not a float: " + value, e);
        }
    }

    public static boolean parseBoolean(Context context, String value) {
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                return typedValue.data != 0;
            } else if (typedValue.type == TypedValue.TYPE_STRING) {
                return parseBoolean(context, String.valueOf(typedValue.string));
            }
            throw new InvalidResourceException("Not a boolean resource: " + value);
        }
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed)) {
            return true;
        } else if ("false".equalsIgnoreCase(trimmed)) {
            return false;
        }
        throw new InvalidResourceException("Not a boolean: " + value);
    }

    /**
     * Dimension in pixels. "16dp" follows the screen density, "14sp" the font scale as well.
     */
    public static float parseDimen(Context context, String value) {
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                return typedValue.getDimension(context.getResources().getDisplayMetrics());
            } else if (typedValue.type == TypedValue.TYPE_FLOAT) {
                return typedValue.getFloat();
            } else if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                return typedValue.data;
            } else if (typedValue.type == TypedValue.TYPE_STRING) {
                return parseDimen(context, String.valueOf(typedValue.string));
            }
            throw new InvalidResourceException("Not a dimension resource: " + value);
        }
        Matcher matcher = DIMENSION_PATTERN.matcher(value.trim());
        if (!matcher.matches()) {
            throw new InvalidResourceException("Not a dimension: " + value);
        }
        float number = Float.parseFloat(matcher.group(1));
        String unit = matcher.group(2);
        int typedUnit;
        if (unit == null || "px".equals(unit)) {
            typedUnit = TypedValue.COMPLEX_UNIT_PX;
        } else if ("dp".equals(unit) || "dip".equals(unit)) {
            typedUnit = TypedValue.COMPLEX_UNIT_DIP;
        } else if ("sp".equals(unit)) {
            typedUnit = TypedValue.COMPLEX_UNIT_SP;
        } else if ("pt".equals(unit)) {
            typedUnit = TypedValue.COMPLEX_UNIT_PT;
        } else if ("in".equals(unit)) {
            typedUnit = TypedValue.COMPLEX_UNIT_IN;
        } else {
            typedUnit = TypedValue.COMPLEX_UNIT_MM;
        }
        return TypedValue.applyDimension(typedUnit, number, context.getResources().getDisplayMetrics());
    }

    /**
     * "@string/name" gives the string resource; any other text is returned as it is. A leading
     * backslash keeps text such as "\@home/now" from being read as a reference.
     */
    public static String parseString(Context context, String value) {
        if (value == null) {
            return null;
        }
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            CharSequence text = typedValue.coerceToString();
            return text == null ? null : text.toString();
        }
        if (value.startsWith("\\@") || value.startsWith("\\?")) {
            return value.substring(1);
        }
        return value;
    }

    /**
     * Colour literal: "#RGB", "#ARGB", "#RRGGBB", "#AARRGGBB" or a name such as "red".
     */
    public static int parseColorFromString(String value) {
        String trimmed = requireValue(value).trim();
        if (trimmed.startsWith("#") && (trimmed.length() == 4 || trimmed.length() == 5)) {
            StringBuilder expanded = new StringBuilder("#");
            for (int i = 1; i < trimmed.length(); i++) {
                expanded.append(trimmed.charAt(i)).append(trimmed.charAt(i));
            }
            trimmed = expanded.toString();
        }
        try {
            return Color.parseColor(trimmed);
        } catch (IllegalArgumentException e) {
            throw new InvalidResourceException("Not a colour: " + value, e);
        }
    }

    public static int parseColor(Context context, String value) {
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return typedValue.data;
            }
            if (typedValue.resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, typedValue.resourceId);
                if (colorStateList != null) {
                    return colorStateList.getDefaultColor();
                }
            }
            if (typedValue.type == TypedValue.TYPE_STRING) {
                return parseColorFromString(String.valueOf(typedValue.string));
            }
            throw new InvalidResourceException("Not a colour resource: " + value);
        }
        return parseColorFromString(value);
    }

    /**
     * A colour reference may name a selector (res/color), which keeps its states; a literal gives
     * a single-colour list.
     */
    public static ColorStateList parseColorStateList(Context context, String value) {
        TypedValue typedValue = resolveReference(context, value);
        if (typedValue != null) {
            if (typedValue.resourceId != 0
                    && !(typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, typedValue.resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
            return ColorStateList.valueOf(parseColor(context, value));
        }
        return ColorStateList.valueOf(parseColorFromString(value));
    }

    /**
     * Drawable resource id of "@drawable/name", "@mipmap/name", "@color/name" or "?attr/name".
     * "@null" gives 0, which clears the drawable. Literals are not accepted here.
     */
    public static int parseDrawableResource(Context context, String value) {
        if (!isReference(value)) {
            throw new InvalidResourceException("Not a drawable reference: " + value);
        }
        return parseResource(context, value);
    }

    /**
     * A reference gives its drawable, "@null" gives null, a path ending in ".json" is inflated as a
     * JSON drawable from the assets and a colour literal gives a ColorDrawable.
     */
    public static Drawable parseDrawable(Context context, String value) {
        String trimmed = requireValue(value).trim();
        if (NULL_REFERENCE.equals(trimmed)) {
            return null;
        }
        if (isReference(trimmed)) {
            int resourceId = parseResource(context, trimmed);
            if (resourceId == 0) {
                TypedValue typedValue = resolveReference(context, trimmed);
                return new ColorDrawable(typedValue.data);
            }
            return AppCompatResources.getDrawable(context, resourceId);
        }
        if (trimmed.endsWith(".json")) {
            try {
                return DrawableInflater.inflate(context, trimmed);
            } catch (JSONInflaterException e) {
                throw new InvalidResourceException("Drawable asset failed: " + value, e);
            }
        }
        return new ColorDrawable(parseColorFromString(trimmed));
    }

    /**
     * "@anim/name" loads the animation resource; any other value is the asset path of a JSON
     * animation.
     */
    public static Animation parseAnimation(Context context, String value) {
        if (isReference(value)) {
            return AnimationUtils.loadAnimation(context, parseResource(context, value));
        }
        try {
            return AnimationInflater.inflate(context, requireValue(value).trim());
        } catch (JSONInflaterException e) {
            throw new InvalidResourceException("Animation asset failed: " + value, e);
        }
    }

    /**
     * "@array/name" gives the array resource; a JSON array text such as ["One","Two"] gives its
     * items (each may be a string reference); any other text gives a one-item array.
     */
    public static CharSequence[] parseTextArray(Context context, String value) {
        String trimmed = requireValue(value).trim();
        if (isReference(trimmed)) {
            return context.getResources().getTextArray(parseResource(context, trimmed));
        }
        if (trimmed.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(trimmed);
                CharSequence[] items = new CharSequence[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    items[i] = parseString(context, array.optString(i));
                }
                return items;
            } catch (JSONException e) {
                throw new InvalidResourceException("Not a text array: " + value, e);
            }
        }
        return new CharSequence[]{parseString(context, value)};
    }

    /**
     * Flags joined by "|", for example "center_vertical|end". Unknown parts add nothing.
     */
    public static int parseGravity(String value) {
        int gravity = Gravity.NO_GRAVITY;
        for (String part : requireValue(value).split("\\|")) {
            switch (part.trim()) {
                case "top":
                    gravity |= Gravity.TOP;
                    break;
                case "bottom":
                    gravity |= Gravity.BOTTOM;
                    break;
                case "left":
                    gravity |= Gravity.LEFT;
                    break;
                case "right":
                    gravity |= Gravity.RIGHT;
                    break;
                case "start":
                    gravity |= Gravity.START;
                    break;
                case "end":
                    gravity |= Gravity.END;
                    break;
                case "center":
                    gravity |= Gravity.CENTER;
                    break;
                case "center_vertical":
                    gravity |= Gravity.CENTER_VERTICAL;
                    break;
                case "center_horizontal":
                    gravity |= Gravity.CENTER_HORIZONTAL;
                    break;
                case "fill":
                    gravity |= Gravity.FILL;
                    break;
                case "fill_vertical":
                    gravity |= Gravity.FILL_VERTICAL;
                    break;
                case "fill_horizontal":
                    gravity |= Gravity.FILL_HORIZONTAL;
                    break;
                case "clip_vertical":
                    gravity |= Gravity.CLIP_VERTICAL;
                    break;
                case "clip_horizontal":
                    gravity |= Gravity.CLIP_HORIZONTAL;
                    break;
                default:
                    try {
                        gravity |= Integer.decode(part.trim());
                    } catch (NumberFormatException ignored) {
                        // unknown part
                    }
                    break;
            }
        }
        return gravity;
    }

    /**
     * The XML tint mode names. Unknown names give null, which callers treat as "leave as is".
     */
    public static PorterDuff.Mode parseTintMode(String value) {
        if (value == null) {
            return null;
        }
        switch (value.trim()) {
            case "src_over":
                return PorterDuff.Mode.SRC_OVER;
            case "src_in":
                return PorterDuff.Mode.SRC_IN;
            case "src_atop":
                return PorterDuff.Mode.SRC_ATOP;
            case "multiply":
                return PorterDuff.Mode.MULTIPLY;
            case "screen":
                return PorterDuff.Mode.SCREEN;
            case "add":
                return PorterDuff.Mode.ADD;
            default:
                return null;
        }
    }

    /**
     * The typed value a reference points to, or null when the value is not a reference.
     */
    private static TypedValue resolveReference(Context context, String value) {
        String trimmed = requireValue(value).trim();
        if (NULL_REFERENCE.equals(trimmed)) {
            throw new InvalidResourceException("@null has no value");
        }
        Matcher attribute = ATTRIBUTE_PATTERN.matcher(trimmed);
        if (attribute.matches()) {
            return resolveAttribute(context, attribute, value);
        }
        if (!REFERENCE_PATTERN.matcher(trimmed).matches()) {
            return null;
        }
        int resourceId = parseResource(context, trimmed);
        TypedValue typedValue = new TypedValue();
        try {
            context.getResources().getValue(resourceId, typedValue, true);
        } catch (Resources.NotFoundException e) {
            throw new InvalidResourceException("Unknown resource " + value, e);
        }
        if (typedValue.resourceId == 0) {
            typedValue.resourceId = resourceId;
        }
        return typedValue;
    }

    private static TypedValue resolveAttribute(Context context, Matcher attribute, String value) {
        String packageName = attribute.group(2) != null ? attribute.group(2) : context.getPackageName();
        int attrId = context.getResources().getIdentifier(attribute.group(4), "attr", packageName);
        TypedValue typedValue = new TypedValue();
        if (attrId == 0 || !context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            throw new InvalidResourceException("Theme has no " + value);
        }
        return typedValue;
    }

    private static String requireValue(String value) {
        if (value == null) {
            throw new InvalidResourceException("Missing value");
        }
        return value;
    }
}
