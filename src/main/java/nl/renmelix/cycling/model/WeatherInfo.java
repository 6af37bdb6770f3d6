package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * A stage's weather. Stage unwraps it, so its properties sit at the stage's own level; the
 * stage's other properties reach it too and are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeatherInfo implements Serializable {

    private WeatherCondition weatherCondition;
    private WindDirection windDirection;

    public WeatherCondition getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(WeatherCondition weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

    public WindDirection getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(WindDirection windDirection) {
        this.windDirection = windDirection;
    }

    /*----------- Provider Variants -----------*/

    @JsonSetter("n_WeatherCondition")
    public void setWeatherConditionAlt(WeatherCondition weatherCondition) {
        setWeatherCondition(weatherCondition);
    }

    @JsonSetter("n_WindDirection")
    public void setWindDirectionAlt(WindDirection windDirection) {
        setWindDirection(windDirection);
    }
}
