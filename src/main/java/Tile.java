/**
 * Plain data holder for one title-screen particle: position, sheet frame and horizontal drift. A
 * new tile starts at 0, 0 and is inactive.
 */
public class Tile {
  int x = 0, y = 0;
  boolean active = false;
  int frame, drift;

  public Tile() {
  }
}
