package gpal.layout;

import gpal.Arc;
import gpal.Definition;
import gpal.Entity;
import gpal.Measure;
import gpal.Net;
import gpal.Place;
import gpal.RecordTokentype;
import gpal.SCPNet;
import gpal.Transition;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * Lays entities out on a grid of cells, then turns cells into pixels. While the grid steps run,
 * each entity's position is a cell index and placement[x][y] must name the entity in that cell.
 */
public class AutoLayouter implements Runnable
{
  private Net net;
  private Arc[] arcs;
	private Entity[] entities;
  private Entity[][] placement;

  /**
   * Eight neighbour offsets, pairing DIR_X[i] with DIR_Y[i]. They start straight up (y of -1) and
   * turn clockwise.
   */
  private static final int[] DIR_X = { 0, 1, 1, 1, 0, -1, -1, -1 };
  private static final int[] DIR_Y = { -1, -1, 0, 1, 1, 1, 0, -1 };

  public static final int TOKENTYPES_XOFFSET = 10;
  public static final int TOKENTYPES_YOFFSET = -30;
  public static final int TOKENTYPES_YSTEP = 50;
  public static final int DEFINITIONS_YSTEP = 20;
  public static final int GRID_X = 100;
  public static final int GRID_Y = 100;
  public static final int LEFT_EDGE = 200;
  public static final int TOP_EDGE = 50;

  public AutoLayouter(Net net)
  {
    this.net = net;
    arcs = net.getArcs();
		entities = net.getPlaceableEntities();
  }

  /**
   * Hill climbing over all pairs: a swap is kept only if quality strictly improves, and ties are
   * undone. Passes repeat until a whole pass keeps nothing.
   */
  protected void improvePlacementBySwapping()
  {
    double oldQuality;
    boolean goOn;

    do
    {
      goOn = false;

      for(int eIdx1=0;eIdx1<entities.length;eIdx1++)
      {
        Entity entity1 = entities[eIdx1];

        for(int eIdx2=eIdx1+1;eIdx2<entities.length;eIdx2++)
        {
          Entity entity2 = entities[eIdx2];

          // Measured again for every pair because an earlier accepted swap may have changed it.
          oldQuality = routingObjectiveFunction();

          // Now exchange pos of entities
          int tmpX = entity1.getX();
          int tmpY = entity1.getY();
          entity1.setPos(entity2.getX(), entity2.getY());
          entity2.setPos(tmpX, tmpY);

          // Evaluate new quality
          double newQuality = routingObjectiveFunction();

          if(oldQuality >= newQuality)
          {
            // Put entities back to previous positions
            entity2.setPos(entity1.getX(), entity1.getY());
            entity1.setPos(tmpX, tmpY);
          }
          else
          {
            // Accept swap

            // Update placement structure
            placement[entity1.getX()][entity1.getY()] = entity1;
            placement[entity2.getX()][entity2.getY()] = entity2;

            oldQuality = newQuality;
            goOn = true;
          }
        } // for entity2
      } // for entity1
    }
    while(goOn); // as long as we can improve something
  }

  /**
   * Needs placement, so it is only valid after createInitialPlacement returned true.
   */
  protected void improvePlacementByMoving()
  {
    double oldQuality;
    boolean goOn;
    int newX, newY, oldX, oldY;

    int width = placement.length;
    int height = placement[0].length;

    do
    {
      goOn = false;

      // for each entity
      for(Entity entity : entities)
      {
        // for 8 possible directions
        oldQuality = routingObjectiveFunction();

        for(int dir=0;dir<8;dir++)
        {
          oldX = entity.getX();
          oldY = entity.getY();
          newX = oldX + DIR_X[dir];
          newY = oldY + DIR_Y[dir];

          if(newX>=0 && newX<width && newY>=0 && newY<height)
          {
            Entity other = placement[newX][newY];

            entity.setPos(newX, newY);
            // An occupied target cell becomes a swap.
            if(other != null) other.setPos(oldX, oldY); // move entity at dest into old pos

            // Evaluate new quality
            double newQuality = routingObjectiveFunction();

            if(oldQuality >= newQuality)
            {
              // Didn't improve, move entity back to previous pos
              entity.setPos(oldX, oldY);
              if(other != null) other.setPos(newX, newY); // move entity in new pos back
            }
            else
            {
              // Accept swap

              // Update placement structure
              placement[newX][newY] = entity;
              // other may be null, which clears the old cell.
              placement[oldX][oldY] = other;

              goOn = true;
              oldQuality = newQuality;
            }
          }
        } // for dir
      } // for entities
    }
    while(goOn); // as long as we can improve something
  }

	protected void improvePlacement2()
	{
		double oldQuality;
		
		Random random = new Random();
		    
		int newX, newY, oldX, oldY;

    int width = placement.length;
    int height = placement[0].length;
    
		// Iteration count grows with the square of the entity count. For example, 10 entities give
		// 20,000 rounds.
		for(long i=0;i<200*entities.length*entities.length;i++)
		{
			oldQuality = routingObjectiveFunction();
			
			// move one entity to a random place, swapping if necessary
			Entity entity = entities[Math.abs(random.nextInt())%entities.length];
			oldX = entity.getX();
			oldY = entity.getY();
      newX = Math.abs(random.nextInt())%width;
      newY = Math.abs(random.nextInt())%height;
      Entity other;
      
      other = placement[newX][newY];
      
      // A target equal to the entity's own cell would make it swap with itself.
      if(placement[newX][newY]==entity) continue; // don't move to new position
      
      if(other==null)
      {
        entity.setPos(newX, newY);
      }
      else
      {
        other.setPos(oldX, oldY);
        entity.setPos(newX, newY);
      }

      // Evaluate new quality
      double newQuality = routingObjectiveFunction();

      if(oldQuality >= newQuality)
      {
        // Didn't improve, move things back
        entity.setPos(oldX, oldY);
        
        if(other != null)
        {
          other.setPos(newX, newY);
        }
      }
      else
      {
        // Accept shuffle
        placement[newX][newY] = entity;
        placement[oldX][oldY] = other;
      }
      
      oldQuality = routingObjectiveFunction();
      
      // move one entity to a place direct neighbour to its own
      entity = entities[Math.abs(random.nextInt())%entities.length];
      oldX = entity.getX();
      oldY = entity.getY();
      int i1, i2;
      do
      {
        // nextInt()%2 gives -1, 0 or 1. Together with the retry condition, this picks one of the
        // eight neighbours that lies inside the grid.
        i1 = random.nextInt()%2;
        i2 = random.nextInt()%2;
        
        newX = oldX + i1;
        newY = oldY + i2;
      }
      while(newX>=width || newX <0 || newY>=height || newY<0 || (i1==0 && i2==0));
      
      other = placement[newX][newY];
      
      // The neighbour step only moves into a free cell and never swaps.
      if(other==null)
      {
        // move to new spot
        entity.setPos(newX, newY);

        // Evaluate new quality
        newQuality = routingObjectiveFunction();

        if(oldQuality >= newQuality)
        {
          // Didn't improve, move entity back to previous pos
          entity.setPos(oldX, oldY);
        }
        else
        {
          // Accept move

          // Update placement structure
          placement[newX][newY] = entity;
          placement[oldX][oldY] = null;
        }
      }
		} // for each iteration
	}
	
  /**
   * Minimizes the total arc length of the net by repeatedly trying to move
   * a random entity to a free neighbouring grid cell, keeping the move only
   * if it improves the layout.
   */
  protected void improvePlacement()
  {
    double oldQuality;

    int newX, newY, oldX, oldY;

    int i1, i2;

    Random random = new Random();
    int width = placement.length;
    int height = placement[0].length;

    for(long i=0L;i<200*entities.length*entities.length;i++)
    {
      oldQuality = routingObjectiveFunction();

      Entity entity = entities[Math.abs(random.nextInt()) % entities.length];
      
      // Only shift a little
      oldX = entity.getX();
			oldY = entity.getY();
			
			do
      {
         i1 = random.nextInt()%2;
        i2 = random.nextInt()%2;
        
        newX = oldX + i1;
        newY = oldY + i2;
      }
      while(newX>=width || newX <0 || newY>=height || newY<0 || (i1==0 && i2==0));
            
      Entity other = placement[newX][newY];
      
			if(other!=null) continue;
			
      // move entity to the free dest
      entity.setPos(newX, newY);

      // Evaluate new quality
      double newQuality = routingObjectiveFunction();

      if(oldQuality >= newQuality)
      {
        // Didn't improve, move entity back to previous pos
        entity.setPos(oldX, oldY);
      }
      else
      {
        // Accept move

        // Update placement structure
        placement[newX][newY] = entity;
        placement[oldX][oldY] = null;
      }
    } // for i<tricks
  }

  /**
   * Higher is better: the reciprocal of the total arc length. For example, a total of 400 gives
   * 0.0025. A total of 0 gives Infinity.
   */
  protected double routingObjectiveFunction()
  {
    long totalArcLength = 0;

    for(Arc arc : arcs)
    {
      totalArcLength += arc.getLength();
    }

    return 1d / totalArcLength;
  }

  /**
   * Turns cell indices into pixels, so (3,2) becomes (300,200). After this, positions no longer
   * index placement.
   */
  protected void stretchNet()
  {
    int layoutedX;
    int layoutedY;

    for(Entity entity : entities)
    {
      layoutedX = entity.getX() * GRID_X; // Pixels
      layoutedY = entity.getY() * GRID_Y; // Pixels
      entity.setPos(layoutedX, layoutedY);
    }
  }

  /**
   * Shifts the whole layout so the smallest x lands on LEFT_EDGE and the smallest y on TOP_EDGE.
   * For example, a smallest x of 100 gives an x offset of 100.
   */
  protected void moveToTopLeft()
  {
    int smallX = Integer.MAX_VALUE;
    int smallY = Integer.MAX_VALUE;
    int xoffset, yoffset;

    for(Entity entity : entities)
    {
      if(entity.getX() < smallX)
      {
        smallX = entity.getX();
      }
      if(entity.getY() < smallY)
      {
        smallY = entity.getY();
      }
    }

    xoffset = LEFT_EDGE - smallX;
    yoffset = TOP_EDGE - smallY;

    int layoutedX;
    int layoutedY;

    for(Entity entity : entities)
    {
      layoutedX = xoffset + entity.getX();
      layoutedY = yoffset + entity.getY();
      entity.setPos(layoutedX, layoutedY);
    }
  }

  /**
   * Tokentypes are placed before the shift but are not moved by it. Only placeable entities are
   * offset.
   */
  public void run()
  {
    boolean needsPlacement = createInitialPlacement();
    
    if(needsPlacement)
    {
      improvePlacementBySwapping();
      improvePlacementByMoving();
      stretchNet();
    }

    placeTokentypes();

    if(needsPlacement)
    {
      moveToTopLeft();
    }
  }

  /**
   * @return True iff an initial placement was created. False if no placement
   * is needed because every entity already has a coordinate.
   */
  public boolean createInitialPlacement()
  {
    boolean needsPlacement = false;
    
    for(Entity entity : entities)
    {
      if(!entity.hasPos())
      {
        needsPlacement = true;
      }
    }

    if(needsPlacement)
    {
      // Most-connected entities come first, so they land nearest the centre.
      Arrays.sort(entities, new ArcComparator());

      // Sized so the rings always fit. With 10 entities the width is 8 and the middle is 3, the
      // farthest ring is 3, and coordinates stay within 0..6.
      int width = entities.length / 2 + 3;
      int middle = entities.length / 4 + 1; // starting point
      int distance;
      int step;

      placement = new Entity[width][width];

      for(int idx=0;idx<entities.length;idx++)
      {
        if(idx == 0)
        {
          entities[idx].setPos(middle, middle);
          placement[middle][middle] = entities[idx];
        }
        else
        {
          // Entities 1-4 go at distance 1, entities 5-8 at distance 2, and so on. Within each ring
          // they take the order right, up, left, down.
          distance = (idx-1) / 4 + 1;
          step = idx % 4;

          switch(step)
          {
          case 0:
            entities[idx].setPos(middle, middle + distance);
            placement[middle][middle + distance] = entities[idx];
            break;
          case 1:
            entities[idx].setPos(middle + distance, middle);
            placement[middle + distance][middle] = entities[idx];
            break;
          case 2:
            entities[idx].setPos(middle, middle - distance);
            placement[middle][middle - distance] = entities[idx];
            break;
          case 3:
            entities[idx].setPos(middle - distance, middle);
            placement[middle - distance][middle] = entities[idx];
            break;
            default:
          }
        }
      }
    }

    return needsPlacement; // Placement was created (wasn't needed before)
  }

  /**
   * Sets the positions of tokentypes, definitions and measures (only if
   * any of them has no position set; then all of them are repositioned).
   *
   * They will be placed on the left of the net in an equidistant layout,
   * one below the other.
   */
  protected void placeTokentypes()
  {
    // y starts negative and is stepped before each use. The first tokentype lands at y=20, and two
    // tokentypes take 20 and 70.
    boolean needPlacement = false;
    int y = TOKENTYPES_YOFFSET;

    // Check if any tokentype coordinate is unknown => recalculate them all
		if(net instanceof SCPNet)
		{
			SCPNet scpn = (SCPNet) net;
			Iterator<RecordTokentype> it = scpn.iterateAllRecordTokentypes();
			while(it.hasNext())
			{
				// Stops scanning once one unpositioned item is found.
				if(needPlacement) break;
				RecordTokentype rtt = it.next();
				if(!rtt.hasPos())
				{
					needPlacement = true;
				}
			}
		}

		Iterator<Definition> it = net.iterateDefinitions();
		while(it.hasNext())
    {
			if(needPlacement) break;
			Definition def = it.next();
			if(!def.hasPos())
      {
        needPlacement = true;
      }
		}

		Iterator<Measure> it1 = net.iterateMeasures();
    while(it1.hasNext())
    {
			if(needPlacement) break;
			Measure m = it1.next();
			if(!m.hasPos())
      {
        needPlacement = true;
      }
		}
  
		if(needPlacement)
		{
			// Tokentypes
			if(net instanceof SCPNet)
			{
				SCPNet scpn = (SCPNet) net;
				Iterator<RecordTokentype> it2 = scpn.iterateAllRecordTokentypes();
				while(it2.hasNext())
				{
					RecordTokentype rtt = it2.next();
					y += TOKENTYPES_YSTEP;

					rtt.setPos(TOKENTYPES_XOFFSET, y);
				}

				// Leaves an extra gap between the tokentypes and the definitions.
				y += TOKENTYPES_YSTEP;
			}
			
			// Definitions
			Iterator<Definition> it2 = net.iterateDefinitions();
      while(it2.hasNext())
      {
        Definition def = it2.next();
        y += DEFINITIONS_YSTEP;
        def.setPos(TOKENTYPES_XOFFSET, y);
      }
			
			// Measures
			Iterator<Measure> it3 = net.iterateMeasures();
			while (it3.hasNext())
      {
        Measure m = it3.next();
        // Measures continue the same column directly below the definitions.
        y += DEFINITIONS_YSTEP;
        m.setPos(TOKENTYPES_XOFFSET, y);
      }
		}
  }

  /**
   * Sorts by arc count in descending order. Entities that are neither places nor transitions count
   * as 0 and sort last. Arrays.sort is stable for objects, so ties keep their order.
   */
  private class ArcComparator implements Comparator<Entity>
  {
    public int compare(Entity o1, Entity o2)
    {
      int arcs1 = 0;
      int arcs2 = 0;

      // Count arcs for comparison
      if(o1 instanceof Transition)
      {
        arcs1 = ((Transition) o1).countArcs();
      }
      else if(o1 instanceof Place)
      {
        arcs1 = ((Place) o1).countArcs();
      }
      else
      {
        arcs1 = 0;
      }

      if(o2 instanceof Transition)
      {
        arcs2 = ((Transition) o2).countArcs();
      }
      else if(o2 instanceof Place)
      {
        arcs2 = ((Place) o2).countArcs();
      }
      else
      {
        arcs2 = 0;
      }

      if(arcs1 > arcs2)
      {
        return -1;
      }
      else if(arcs1 < arcs2)
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }

  }

}
