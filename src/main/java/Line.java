import java.awt.Color;
import java.awt.Graphics;

class Line
{  
   Vec3 start;
   Vec3 end;
    
   public void Draw(Graphics g)
   {
     // The line is projected onto the x-z plane: vx becomes screen x, vz becomes screen y, and vy
     // is ignored.
     g.drawLine((int)start.vx,(int)start.vz, (int)end.vx,(int)end.vz);
   }
   
   // DotProduct
   float DotProduct(Line vec) // returns dot product of the two lines' direction vectors
   {
     // The directions are not normalised, so the result scales with both lengths. (1,0,0) and
     // (2,0,0) give 2, and perpendicular directions give 0.
     return(
            (end.vx - start.vx)*(vec.end.vx - vec.start.vx)
            + (end.vy - start.vy)*(vec.end.vy - vec.start.vy)
            + (end.vz - start.vz)*(vec.end.vz - vec.start.vz)
       );
   }

   // Return the normal of a 2 dimensional line as a line, with origin the midposint.
    // if flag is TRUE, give the normal length 1, if FALSE, half the length
    // of the passed line

   public Line GetLineNormal(boolean BSet1)  
   {
     // The normal direction is (dx,dz) turned a quarter turn to (-dz,dx). For start (0,0,0) and
     // end (4,0,0), the midpoint is (2,0,0) and the direction is (0,0,4), or (0,0,1) as a unit
     // vector. With BSet1 false it is scaled by 4/2 to (0,0,2), ending at (2,0,2).
     Vec3 normal_end = new Vec3(0,0,0); // dummy
     Vec3 midpoint; // point half the distance from start to end, in y = start y
     
     midpoint = new Vec3(0,0,0); 
        
       // get mid point
     midpoint.vy = start.vy;
     midpoint.vx = start.vx + (end.vx - start.vx)/2;
     midpoint.vz = start.vz + (end.vz - start.vz)/2;

       normal_end.vy = 0; // flat normal, raised to the midpoint's y below
     normal_end.vx = (start.vz - end.vz) ;
     normal_end.vz = (float)-1.0*(start.vx - end.vx) ;
       
       // Make unit vector
       float length = (float)Math.sqrt( (start.vz - end.vz)*(start.vz - end.vz) 
                           + (start.vx - end.vx)*(start.vx - end.vx) );
       // A zero-length line leaves the offset at zero, so the normal ends on the midpoint instead
       // of dividing by zero.
       if( length != 0 )
         {
         normal_end.vx /= length;
           normal_end.vy /= length;
           normal_end.vz /= length;
         }
       
         if( BSet1 == false)
         {
         // Make the length half as long as old
         length /= 2;
         if( length != 0 )
             {
             normal_end.vx *= length;
             normal_end.vy *= length;
             normal_end.vz *= length;
             }
         }
       
       // Translate to midpoint
     normal_end.vx += midpoint.vx;
     normal_end.vy += midpoint.vy;
     normal_end.vz += midpoint.vz;
       
     Line result = new Line(midpoint, normal_end);

       return (result);
      }
      
    public void DrawWithEndsHighlighted(Graphics g)
   {
   	 g.setColor(new Color(0,0,0));
     g.drawLine((int)start.vx,(int)start.vz, (int)end.vx,(int)end.vz);
     String _str;
     _str = new String("Start");
     g.drawString(_str, (int)(start.vx+10),(int)(start.vz) );
     _str = new String("End");
     g.drawString(_str, (int)(end.vx+10),(int)(end.vz) );
   	 g.setColor(new Color(192,0,0));
     // The 6 by 6 circles are offset by 3 so that they centre on each endpoint.
     g.drawOval((int)(start.vx-3),(int)(start.vz-3),6,6);
     g.drawOval((int)(end.vx-3),(int)(end.vz-3),6,6);
   }

   // s and r are the parameters along each line of the intersection
   // point of two 2d lines; s is computed but its result is not used

   static /*private*/ float get_s(Line L0, Line L1) // navie vx vz version
   {
       float s = ((L0.start.vz - L1.start.vz) * (L0.end.vx - L0.start.vx) -
              (L0.start.vx - L1.start.vx) * (L0.end.vz - L0.start.vz)) /
             ((L0.end.vx - L0.start.vx) * (L1.end.vz - L1.start.vz) -
              (L0.end.vz - L0.start.vz) * (L1.end.vx - L1.start.vx));

        return s;
   }
    
      // Intersection of the lines through A and B in the x-z plane
   static Vec3 GetIntersection(Line A, Line B)
   {
     float r = get_r(A,B);
     get_s(A,B);
       
      Vec3 answer = new Vec3(0,0,0); // dummy
      
      {
         // vy stays 0, since only x and z are solved.
         answer.vx = A.start.vx + (A.end.vx - A.start.vx) * r;
         answer.vz = A.start.vz + (A.end.vz - A.start.vz) * r;
      }
       return answer;
   }

   /**
    * r is 0 at L0.start and 1 at L0.end. For L0 (0,0)-(2,0) and L1 (1,-1)-(1,1) in x,z, r = 2/4 =
    * 0.5. The divisor is the cross product of the two directions, which is zero for parallel
    * lines; float division then gives infinity or NaN rather than throwing.
    */
   static float get_r(Line L0, Line L1) // navie vx vz version
   {
       float r = ((L0.start.vz - L1.start.vz) * (L1.end.vx - L1.start.vx) -
              (L0.start.vx - L1.start.vx) * (L1.end.vz - L1.start.vz)) /
             ((L0.end.vx - L0.start.vx) * (L1.end.vz - L1.start.vz) -
              (L0.end.vz - L0.start.vz) * (L1.end.vx - L1.start.vx));

        return r;
   }


   /**
    * The passed Vec3 objects themselves are kept, so later changes to them move this line.
    */
   public Line(Vec3 start, Vec3 end)
    {
         this.start = start;
     this.end = end;
    }
    
   };
