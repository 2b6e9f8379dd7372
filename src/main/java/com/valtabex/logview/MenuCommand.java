/*
 * Maps each menu action to a fixed numeric code, exposed as text, and turns such text back into an
 * action; numbers that match no constant map to INVALID.
 */
package com.valtabex.logview;

public enum MenuCommand {
  
  SAVE (0),
  GRAPH (2),
  COPY (3),
  PASTE (4),
  DELETE (5),
  HELP (6),
  CONNECT (7),
  DISCONNECT (8),
  STOP (9),
  PROPERTIES (11),
  NEW_PROJECT (12),
  NEW_LOGGER (13),
  NEW_SENSOR (14),
  UPLOAD (15),
  MONITOR (16),
  MONITOR_STOP (17),
  
  READ_NOW (19),
  COLLECT_DATA (20),
  
  BUSY_LABEL (22),
  SHOW_DATA_FILES (23),
  START_LOGGING (24),
  
  STATE_DISCONNECTED (25),
  STATE_CONNECTING (26),
  STATE_CONNECTED (27),
  
  OPEN_DATA_IN_EXCEL (28),
  RESET_MEMORY (29),
  VERIFY_SETTINGS (30),
  SWITCH_WORKSPACE (31),  
  RESET_TRAP_COUNT (32),
  LOGGER_PROPERTIES (33),
  EXPORT_DATA_FILES (34),
  VIEW_BATTERY_STATUS (35),
  SCHEDULE_COLLECTION (36),
  
  VIEW_DATA (50),
  VIEW_DATA_DETAILS (51),
  VIEW_GRAPHS (52),
  VIEW_TERMINAL (53),
  VIEW_MODEL_INFO (54),
  
  MOVE_UP (55),
  MOVE_DOWN (56),
  
  CLOSE_ALL_VIEWS (57),
  CLEAR_ALL_DATA (58),
  CONFIGURE_PREFERENCES (59),
  SET_TIME (60),
  ZERO_READING (61),
  ABOUT_LOGVIEW (62),
  NEW_NETWORK (63),

  DELETE_UNUSED_PROJECTS (64),
  DELETE_UNUSED_LOGGERS (65),
  DELETE_UNUSED_DATA_FILES (66),
  RECOVER_REMOVED_FILES (67),
  UPDATE_LOGGER_FIRMWARE (68),

  IMPORT_DATALOGGER (69),
  IMPORT_LOGGER_CFG (70),
  IMPORT_PROJECT (71),

  EXPORT_PROJECT (72),
  EXPORT_DATALOGGER (73),
  
  SORT_BY_DATE_NEW (74),
  SORT_BY_DATE_OLD (75),
  SORT_BY_NAME_A_Z (76),
  SORT_BY_NAME_Z_A (77),
  RUN_SCHEDULER (78),
  VERIFY_SENSOR_SETTINGS (79),
  VERIFY_DATALOGGER_SETTINGS(80),
  EXIT (99),
  INVALID (100);
  
  private int code;

  private MenuCommand(int code) {
    this.code = code;
  }
  
  /**
   * Returns the code as decimal text, e.g. CONNECT gives "7"; fromCode accepts the same form.
   */
  public final String getCode() {
    return Integer.toString(this.code);
  }
  
  /**
   * Linear scan over all constants; the first one whose code equals the parsed number wins, so
   * codes must stay unique. Unlisted numbers such as "1" or "18" fall through to INVALID, while
   * "7" yields CONNECT. Text that is not a decimal integer, or null, makes parseInt throw
   * NumberFormatException before any lookup.
   */
  public static MenuCommand fromCode(String code) {
    int cmdCode = Integer.parseInt(code);
    MenuCommand result = INVALID;
    MenuCommand[] commands;
    int length = (commands = values()).length;
    for (int i = 0; i < length; i++) {
      MenuCommand item;
      if ((item = commands[i]).code == cmdCode) {
        result = item;
        break;
      }
    }
    return result;
  }
}
