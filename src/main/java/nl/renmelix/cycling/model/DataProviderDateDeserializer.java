package nl.renmelix.cycling.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Custom Deserializer extracts the Date from the DataProviders C# format which looks like "/Date(1510598400000+0100)/".<br/>
 * Note: the time offset is ignored and a date object is returned without any offset.
 */
public class DataProviderDateDeserializer extends JsonDeserializer<Date> {

  @Override
  public Date deserialize(final JsonParser jp, final DeserializationContext ctxt)
      throws IOException {

    try {
      // A new format is made for each call. An unparsable value surfaces as an unchecked exception
      // rather than IOException.
      return new JSDateFormat().parse(jp.getText());
    } catch (final ParseException e) {
      throw new RuntimeException(e);
    }
  }

  private static class JSDateFormat extends SimpleDateFormat {
    public JSDateFormat() {
      super("'/Date('Z')/'");
    }

    @Override
    public Date parse(final String text) throws ParseException {
      // skip the leading "/Date(" and cut at the offset's sign, or at ")" when there is no offset;
      // a leading '-' is the sign of a date before 1970
      final String timestamp = text.substring(6).split("(?!^)[-+)]")[0];
      // "/Date(1510598400000+0100)/" gives 1510598400000 ms since the epoch, with the offset
      // dropped.
      return new Date(Long.parseLong(timestamp));
    }
  }
}
