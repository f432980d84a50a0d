/*
 * Reads the database directly after deployment and checks the rows the application wrote at
 * start-up, with no SOAP call.
 */
package cz.telroto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Start-up of the deployed WAR: the default order sources and the deployed version are in the database. */
class LocalResourceFactoryTest {

    @Test
    void deploymentWritesOrderSourcesAndVersion() throws Exception {
        List<List<Object>> sources = Ires.rows("SELECT zdrojobj_id, zdrojobjtxt, zdrojcolor FROM tzdrojeobj"
                + " WHERE zdrojobj_id IN (3, 4) ORDER BY zdrojobj_id");
        // Both rows must match in every column, in id order. The int literals box to Integer, the
        // type the driver returns for these columns.
        assertEquals(List.of(List.of(3, "Android", 14219730), List.of(4, "iReS", 16443845)), sources);
        assertEquals(1L, Ires.value("SELECT COUNT(*) FROM verze"));
        String version = (String) Ires.value("SELECT ires FROM verze");
        assertNotNull(version);
        assertEquals(System.getProperty("ires.version"), version);
    }
}
