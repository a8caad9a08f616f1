/*
 * Supplies each field's value and source string; NONE returns null for both and serves as the
 * fallback.
 */
package app.core.fields;

public interface ValueProvider {
    Object getValue(DataField field);
    String getSource(DataField field);

    ValueProvider NONE = new ValueProvider() {
        @Override
        public String getSource(DataField field) {
            return null;
        }

        @Override
        public Object getValue(DataField field) {
            return null;
        }
    };
}
