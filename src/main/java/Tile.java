/**
 * Plain data holder; a new tile starts at level 0 with zero experience and is inactive.
 */
public class Tile {
  int level = 0, experience = 0;
  boolean active = false;
  int sizeX, sizeY;

  public Tile() {
  }
}
