/*
 * Parses a raw frame by trying a chain of response types in a fixed order and returning the first
 * whose command type matches the frame's first byte. Each call builds fresh instances, because
 * SharkeyResponse.parse stores the frame's fields into the instance it returns; results of
 * separate calls are therefore distinct objects. Length and direction are checked at the first
 * link, so a malformed frame returns null without reaching any other link. A frame whose type no
 * link handles also yields null.
 */
package com.garbebex.sharkey.ble.comm.cmd;

import com.garbebex.sharkey.ble.comm.cmd.impl.EighteenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.EighthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.EleventhResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.ErrorResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.FifthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.FirstResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.FourteenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.FourthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.NineteenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.NinthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SecondResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SeventeenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SeventhResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SixteenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.SixthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.TenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.ThirdResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.ThirteenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.TwelfthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.TwentiethResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.TwentySecondResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.extra.FifteenthResponse;
import com.garbebex.sharkey.ble.comm.cmd.impl.misc.TwentyFirstResponse;

public class DefaultResponseParser implements ResponseParser {
    /**
     * Holds no state; every parse builds its own chain.
     */
    public DefaultResponseParser() {
    }

    public SharkeyResponse parse(byte[] msg) {
        SharkeyResponse firstResponse = new FirstResponse();
        SharkeyResponse secondResponse = new SecondResponse();
        SharkeyResponse thirdResponse = new ThirdResponse();
        SharkeyResponse fourthResponse = new FourthResponse();
        SharkeyResponse fifthResponse = new FifthResponse();
        SharkeyResponse sixthResponse = new SixthResponse();
        SharkeyResponse seventhResponse = new SeventhResponse();
        SharkeyResponse eighthResponse = new EighthResponse();
        SharkeyResponse ninthResponse = new NinthResponse();
        SharkeyResponse tenthResponse = new TenthResponse();
        SharkeyResponse eleventhResponse = new EleventhResponse();
        SharkeyResponse twelfthResponse = new TwelfthResponse();
        SharkeyResponse thirteenthResponse = new ThirteenthResponse();
        SharkeyResponse fourteenthResponse = new FourteenthResponse();
        SharkeyResponse fifteenthResponse = new FifteenthResponse();
        SharkeyResponse sixteenthResponse = new SixteenthResponse();
        SharkeyResponse seventeenthResponse = new SeventeenthResponse();
        SharkeyResponse eighteenthResponse = new EighteenthResponse();
        SharkeyResponse nineteenthResponse = new NineteenthResponse();
        SharkeyResponse twentiethResponse = new TwentiethResponse();
        SharkeyResponse twentyFirstResponse = new TwentyFirstResponse();
        SharkeyResponse twentySecondResponse = new TwentySecondResponse();
        SharkeyResponse errorResponse = new ErrorResponse();
        // setParent names the next type to try when this one's type does not match; the order
        // decides which class wins if two share a command type.
        firstResponse.setParent(secondResponse);
        secondResponse.setParent(thirdResponse);
        thirdResponse.setParent(fourthResponse);
        fourthResponse.setParent(fifthResponse);
        fifthResponse.setParent(sixthResponse);
        sixthResponse.setParent(seventhResponse);

        seventhResponse.setParent(eighthResponse);
        eighthResponse.setParent(ninthResponse);
        ninthResponse.setParent(tenthResponse);
        tenthResponse.setParent(eleventhResponse);
        eleventhResponse.setParent(twelfthResponse);
        twelfthResponse.setParent(thirteenthResponse);
        thirteenthResponse.setParent(fourteenthResponse);
        fourteenthResponse.setParent(fifteenthResponse);
        fifteenthResponse.setParent(sixteenthResponse);
        sixteenthResponse.setParent(seventeenthResponse);
        seventeenthResponse.setParent(eighteenthResponse);
        eighteenthResponse.setParent(nineteenthResponse);
        nineteenthResponse.setParent(twentiethResponse);
        twentiethResponse.setParent(twentyFirstResponse);
        twentyFirstResponse.setParent(twentySecondResponse);
        // ErrorResponse is tried last.
        twentySecondResponse.setParent(errorResponse);
        // A null parent ends the chain, so an unmatched type is logged and null is returned.
        errorResponse.setParent(null);

        // Parsing starts here and walks parents until a type matches.
        return firstResponse.parse(msg);
    }
}
