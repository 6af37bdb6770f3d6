/*
 * Reads provider-style JSON for a stage and a rider with the ObjectMapper from JacksonConfig and
 * checks the resulting model getters. The stage is written back out with the same mapper and read
 * again before the checks, so every assertion holds for the models' own JSON as well as the
 * provider's. A second test reads the /Date(ms±zone)/ form with a negative offset, without an
 * offset and with a negative millisecond value.
 */
package nl.renmelix.cycling.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import nl.renmelix.util.JacksonConfig;

import org.junit.Test;

/**
 * The provider's names (n_, c_, b_, d_ and /Date(ms+zone)/) fill the models, and what they fill
 * survives the models' own names, as the store keeps them.
 */
public class ProviderJsonTest {

    /**
     * Single quotes are swapped for double quotes, so the literal needs no escaping. The 'unknown'
     * property lets the test pass only if the mapper reads past names it has no field for.
     */
    private static final String STAGE = ("{'n_PhaseID':'2003','raceId':'2000','c_PhaseShort':'3','n_PhaseNr':4,"
            + "'d_DateStart':'/Date(1767522600000+0100)/','n_PhaseStatusCode':384,'n_LocationStartGeoID':2751283,"
            + "'c_LocationStart':'Maastricht','n_WeatherCondition':4,'n_WindDirection':9,'unknown':1,"
            + "'intermediates':[{'n_PhaseID':4035,'b_TimeTrialIntermediate':false,'b_MountainPassage':true,"
            + "'c_MountainCategory':'H','c_Location':'Keutenberg','c_Distance':184.9}],"
            + "'groups':[{'n_GroupDisplayNr':3,'b_GroupIsPeloton':true,'n_Deficit':90500}],"
            + "'classificationRanks':{'4035':[{'n_PersonID':1011,'c_Rank':1,'n_Points':20000}]},"
            + "'reportTexts':[{'c_Title':'Etappe 3 - Finale','c_Flash':'<![CDATA[ Solo in Valkenburg. ]]>',"
            + "'d_Date':'/Date(1767541000000+0100)/'}]}").replace('\'', '"');

    private static final String RIDER = ("{'n_PersonID':1011,'c_LastName':'Peeters','n_TeamID':502,"
            + "'d_BirthDate':'/Date(867621600000+0200)/','n_NOCGeoID':2802361,'c_NOC':'Belgium','c_NOCShort':'BEL',"
            + "'n_BirthLocationGeoID':2792482,'c_BirthLocation':'Leuven'}").replace('\'', '"');

    private final ObjectMapper mapper = JacksonConfig.createObjectMapper();

    @Test
    public void providerNamesFillTheModels() throws Exception {
        Stage parsed = mapper.readValue(STAGE, Stage.class);
        // This round trip keeps values alive only if they survive writeValueAsString and the
        // second read.
        Stage stage = mapper.readValue(mapper.writeValueAsString(parsed), Stage.class);

        assertEquals("2003", stage.getId());
        assertEquals(3, stage.getNumber());
        assertEquals(4, stage.getDayNumber());
        assertEquals(1767522600000L, stage.getStart().getTime());
        assertEquals(Status.RESULT_OFFICIAL, stage.getStatus());
        assertEquals("Maastricht", stage.getStartLocation().getName());
        assertEquals(WeatherCondition.RAIN, stage.getWeatherInfo().getWeatherCondition());
        assertEquals(WindDirection.NORTH_WEST, stage.getWeatherInfo().getWindDirection());
        Intermediate climb = stage.getIntermediates().get(0);
        assertEquals(Intermediate.Type.MOUNTAIN_PASSAGE, climb.getIntermediateType());
        assertEquals(MountainCategory.H, climb.getMountainCategory());
        assertEquals("Keutenberg", climb.getLocation().getName());
        assertTrue(stage.getGroups().get(0).isPeloton());
        // n_Deficit 90500 is expected back as 90.5 seconds, so it is read as milliseconds.
        assertEquals(90.5, stage.getGroups().get(0).getSecondsBehind(), 0);
        // The JSON key '4035' is looked up with the int 4035, so the rank map is keyed by number.
        Rank rank = stage.getClassificationRanks().get(4035).get(0);
        assertEquals("1011", rank.getRiderId());
        // n_Points 20000 is expected back as 20, a factor of 1000.
        assertEquals(Integer.valueOf(20), rank.getPoints());
        // The title 'Etappe 3 - Finale' must come back as only 'Finale'.
        assertEquals("Finale", stage.getReportTexts().get(0).getTitle());
        // The CDATA wrapper and the spaces around the flash text must be stripped.
        assertEquals("Solo in Valkenburg.", stage.getReportTexts().get(0).getMessage());

        Rider rider = mapper.readValue(RIDER, Rider.class);
        assertEquals("1011", rider.getId());
        assertEquals("502", rider.getTeamId());
        assertEquals(867621600000L, rider.getBirthDate().getTime());
        assertEquals("BEL", rider.getNocNation().getShortName());
        assertEquals(2802361, rider.getNocNation().getGeoId());
        assertEquals("Leuven", rider.getBirthLocation().getName());
    }

    @Test
    public void providerDatesWithANegativeOffsetOrNoneAreRead() throws Exception {
        // The millisecond value is kept as written: a negative offset or no offset changes
        // nothing, and a value before the epoch stays negative.
        assertEquals(867621600000L, birthDate("/Date(867621600000-0500)/"));
        assertEquals(867621600000L, birthDate("/Date(867621600000)/"));
        assertEquals(-86400000L, birthDate("/Date(-86400000+0100)/"));
    }

    private long birthDate(String date) throws Exception {
        // A rider holding only d_BirthDate, so only the date reader decides the result.
        return mapper.readValue("{\"d_BirthDate\":\"" + date + "\"}", Rider.class).getBirthDate().getTime();
    }
}
