package com.valtabex.logview.command.datalogger.response;

import com.valtabex.logview.response.AbstractSensorInfo;

import java.util.ArrayList;

/**
 * A container class for the MultiChannel Sensor Info Command.
 */
public final class MultiChannelSensorInfoResponse extends AbstractSensorInfo {

  /**
   * Construct a new sensor info reponse from the given lines.
   * The first line names the multiplexer ("LC-2MUX 4-Channel" or
   * "LC-2MUX 16-Channel"). Each channel then has two lines: a
   * "CH n: ..." line and a coefficients line of the form
   *
   * GT:... ZR:... GF:... GO:... TH:...   (linear)
   * or
   * GT:... PA:... PB:... PC:... TH:...   (polynomial)
   *
   * Any other layout marks the response as invalid.
   *
   * @param lines   the list of lines from the sensor info response.
   */
  public MultiChannelSensorInfoResponse(ArrayList lines) {
    super();
    // Null or empty input is rejected before any line is read.
    if (lines == null || lines.size() == 0) {
      super.valid = false;
      return;
    }
    String[] tokens;
    String chNo;
    int chNum = 0;
    int cnt = 0;
    int endLines = 0;
    String token;
    int i;
    int k;

    ArrayList logLines = lines;

    // get the first line with the multiplexer type information
    String multiplexerType = (String) logLines.get(cnt++);
    if (multiplexerType.contains("LC-2MUX 4-Channel")) {
      super.channelCount = 4;
      // endLines is the index just past the last channel line. With the header at index 0, four
      // channels use lines 1 to 8, so endLines is 9. Sixteen channels give 33. Later lines are
      // ignored.
      endLines = cnt + 8;   // 2 lines for each channel 1-4
    }
    else if (multiplexerType.contains("LC-2MUX 16-Channel")) {
      super.channelCount = 16;
      endLines = cnt + 32;   // 2 lines for each channel 1-16
    }
    else {
      // unrecognized multiplexer type
      super.valid = false;
      return;
    }

    // instantiate the primitive arrays
    super.enabled = new boolean[super.channelCount];
    super.present = new boolean[super.channelCount];
    super.channelIds = new int[super.channelCount];
    super.factorA = new double[super.channelCount];
    super.factorB = new double[super.channelCount];
    super.factorC = new double[super.channelCount];
    super.factorD = new double[super.channelCount];
    super.factorE = new double[super.channelCount];
    super.factorF = new double[super.channelCount];
    super.channelNumbers = new int[super.channelCount];

    if (logLines.size() < endLines) {
      // fewer channel lines than the multiplexer type requires
      super.valid = false;
      return;
    }

    // process the rest of the lines
    for (; cnt < endLines; cnt++, chNum++) {
      // grab a line, e.g. "CH 1: PRESENT" (or "CH 1: DISABLED")
      chNo = "CH " + Integer.toString((chNum + 1));
      // Each pass consumes two lines: the channel line at cnt, then the coefficient line at ++cnt
      // below. The loop's cnt++ then moves on to the next channel line.
      token = (String) logLines.get(cnt);
      i = token.indexOf(":");
      if (i < 0) {
        // no separator in the channel line
        super.valid = false;
        return;
      }
      tokens = new String[2];
      tokens[0] = token.substring(0, i).trim();
      tokens[1] = token.substring(i + 1).trim();

      // The label is matched case-insensitively against the expected number, so channels must
      // appear in order from 1 with none skipped.
      if (!tokens[0].equalsIgnoreCase(chNo)) {
        // unable to find the expected "CH #"
        super.valid = false;
        return;
      }
      // Any status other than exactly "DISABLED" counts as present.
      super.present[chNum] = !tokens[1].equals("DISABLED");

      // grab the next line with the channel coefficients
      token = (String) logLines.get(++cnt);
      k = token.indexOf("GT:");
      if (token.contains("ZR:")) {
        // linear coefficients
        super.enabled[chNum] = false;
        // Each value lies between the end of one label and the character before the next label.
        // For example, "GT:1 ZR:2.5 GF:0.1 GO:0 TH:3" gives channelIds 1, factors 2.5, 0.1 and 0,
        // and channelNumbers 3.
        k += 3;
        i = token.indexOf("ZR:");
        // A malformed number throws NumberFormatException out of the constructor. It is not turned
        // into valid = false.
        super.channelIds[chNum] = Integer.parseInt(token.substring(k, i - 1).trim());
        k = i + 3;
        i = token.indexOf("GF:");
        super.factorA[chNum] = Double.parseDouble(token.substring(k, i - 1).trim());
        k = i + 3;
        i = token.indexOf("GO:");
        super.factorB[chNum] = Double.parseDouble(token.substring(k, i - 1).trim());
        k = i + 3;
        i = token.indexOf("TH:");
        super.factorC[chNum] = Double.parseDouble(token.substring(k, i - 1).trim());
        k = i + 3;
        super.channelNumbers[chNum] = Integer.parseInt(token.substring(k).trim());
      }
      else if (token.contains("PA:")) {
        // polynomial coefficients
        super.enabled[chNum] = true;
        k += 3;
        i = token.indexOf("PA:");
        // In the polynomial layout GT goes to channelIds, PA, PB and PC go to factorD, factorE and
        // factorF, and TH goes to channelNumbers.
        super.channelIds[chNum] = Integer.parseInt(token.substring(k, i - 1).trim());
        k = i + 3;
        i = token.indexOf("PB:");
        super.factorD[chNum] = Double.parseDouble(token.substring(k, i - 1).trim());
        k = i + 3;
        i = token.indexOf("PC:");
        super.factorE[chNum] = Double.parseDouble(token.substring(k, i - 1).trim());
        k = i + 3;
        i = token.indexOf("TH:");
        super.factorF[chNum] = Double.parseDouble(token.substring(k, i - 1).trim());
        k = i + 3;
        super.channelNumbers[chNum] = Integer.parseInt(token.substring(k).trim());
      }
      else {
        // neither linear nor polynomial coefficients
        super.valid = false;
        return;
      }
    }
  }
}
