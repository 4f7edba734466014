package top.free.offline.board.games.woody.jewel.jigsaw;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "top.free.offline.board.games.woody.jewel.jigsaw";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "2.2.1";
}
