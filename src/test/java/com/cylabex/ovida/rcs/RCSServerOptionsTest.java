package com.cylabex.ovida.rcs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RCSServerOptionsTest {

    @Test
    void takesFactoryNamesAndRegistryPortInShortAndLongForm() {
        new RCSServerOptions(new String[] { "-p", "PstnFactory", "--isdn", "IsdnFactory", "--rmi_registry_port", "2099" });

        assertEquals("PstnFactory", RCSServerOptions.RCS_PSTN_NAME);
        assertEquals("IsdnFactory", RCSServerOptions.RCS_ISDN_NAME);
        assertEquals(2099, RemoteCommsServer.PORT);
    }
}
