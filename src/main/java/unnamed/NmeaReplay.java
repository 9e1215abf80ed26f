/*
 * Replays recorded NMEA sentences from a classpath resource as if they came from a GPS receiver.
 * open reads the whole resource into one string and starts a thread running run, which on each
 * tick parses one block running from the current $GPGGA up to the next one. The GGA, VTG and GSA
 * sentences of the block update currentFix, which is then copied into lastFix for getLastFix to
 * return. The loop continues only while replay still refers to the running thread, so close or a
 * second open ends it; speedUp, slowDown and togglePause change the pacing while it runs.
 */
package unnamed;

import java.io.InputStream;

public final class NmeaReplay
   implements Runnable
{
   private InputStream input;
   private String resourceName;
   private GpsLocation lastFix;
   /**
    * Overwritten by each block; lastFix is a separate copy, so the bearing step can compare the
    * new position with the previous one.
    */
   private GpsLocation currentFix = new GpsLocation();
   private String content; //$GPGGA...
   /**
    * Start index of the block to parse next; begins at 0.
    */
   private int parsePos;
   /**
    * Single array reused by every splitFields call, so slots past the current field count keep
    * values from earlier sentences.
    */
   private String[] fields = new String[25];
   private int utcOffset;
   /**
    * Kept between 50 and 1500 by speedUp and slowDown.
    */
   private long intervalMs = 1000; //trigger interval of NmeaReader
   private boolean paused;
   /**
    * Ensures "File END reached" is logged once.
    */
   private boolean endReported=false;
   /**
    * Thread identity the run loop checks; clearing or replacing it stops the running thread.
    */
   private Thread replay;

   // constructor
   //------------

   public NmeaReplay(String resource)
   {
      resourceName = resource;
   }
   
   // public methods
   //---------------

   public final void open( )
   {
      try
      {
         input = getClass().getResourceAsStream(resourceName);
         
         // The resource is read to its end.
         byte[] buffer = Util.readAllBytes(input);
         
         content = new String(buffer);
         
         // replay is assigned before start so the loop condition already holds when run begins.
         Thread t = Util.newThread(this);
         replay = t;
         t.start();
      }
      catch (Throwable t)
      {
         MessageLog.log(" #$$$# NMEA EXCEPTION #$$$# ");
         t.printStackTrace();
      }
   }
   
   /**
    * Replays until close, or until a later open starts another thread.
    */
   public final void run()
   {      
      while (replay == Thread.currentThread())
      {   
         try
         {
            if (!paused)
            {
               // read input stream
               //------------------

               String sentence = null;
               try
               {
                  // Searching from parsePos+1 skips the $GPGGA at parsePos, so the block keeps its
                  // own GGA sentence.
                  int nextGpggaIndex = content.indexOf("$GPGGA",parsePos+1);
                  // With no later $GPGGA nothing more is parsed; the loop keeps sleeping and
                  // lastFix keeps its last value.
                  if (nextGpggaIndex == -1)
                  {
                     if (!endReported)
                     {
                        MessageLog.log("File END reached");
                        endReported = true;
                     }
                  }
                  else
                  {                     
                     String block = content.substring(parsePos,nextGpggaIndex);
                     parsePos = nextGpggaIndex;
     
                     if (block != null)
                     {
                        // Dropping the leading '$' lets a split on '$' yield sentences without it,
                        // e.g. "$GPGGA,...$GPVTG,..." gives "GPGGA,..." and "GPVTG,...".
                        Tokenizer st = new Tokenizer(block.substring(1),"$");
                     
                        while ((sentence = st.nextToken()) != null)
                        {
                           // Data starts at the comma after the five-letter sentence type, which
                           // is the form splitFields expects.
                           String data = sentence.substring(5,sentence.length());
         
                           // read block data to currentFix
                           //------------------------------
                           
                           if (sentence.substring(0,5).compareTo("GPGGA") == 0) // NMEA_Sentence_GGA
                           {
                              try
                              {
                                 String[] fields = splitFields(data);
         
                                 // In the GGA layout fields[1] is latitude and fields[3]
                                 // longitude; they become y and x of the point, and the hemisphere
                                 // fields are not read.
                                 currentFix.position = Projection.convert(new ProjectedPoint(Double.parseDouble(fields[3]),Double.parseDouble(fields[1]),4),utcOffset);
   
                                 if (lastFix != null)
                                 {
                                    // Bearing comes from the change between consecutive fixes, not
                                    // from the sentence, with the x difference as the first atan2
                                    // argument.
                                    ProjectedPoint vector = new ProjectedPoint(currentFix.position.x - lastFix.position.x,currentFix.position.y - lastFix.position.y,4);
                                    currentFix.bearing = (float)MathUtils.atan2(vector.x,vector.y);
                                 }
                                 
                                 // Timestamp is the wall clock at parse time, not the time in the
                                 // sentence.
                                 currentFix.timestamp = System.currentTimeMillis();
                              }
                              catch (Throwable t)
                              {
                                 t.printStackTrace();
                              }
                           }
                           else
                           if (sentence.substring(0,5).compareTo("GPVTG") == 0) // NMEA_Sentence_VTG
                           {
                              String[] fields = splitFields(data);
                              // In the VTG layout index 6 is ground speed in km/h.
                              currentFix.speed = Double.parseDouble(fields[6]);
                           }
                           else
                           if (sentence.substring(0,5).compareTo("GPGSA") == 0) // NMEA_Sentence_GSA
                           {
                              try
                              {
                                 String[] fields;
         
                                 // Columns 15 and 16 are PDOP and HDOP.
                                 double pdop = Double.parseDouble((fields = splitFields(data))[14]);
                                 double hdop = Double.parseDouble(fields[15]);
                                 double max_dop = Math.max(pdop, hdop);
                                 // Accuracy is six times the larger dilution, e.g. PDOP 1.8 and
                                 // HDOP 1.2 give 10.8.
                                 currentFix.accuracy = 6 * max_dop;
                              }
                              catch (Throwable t)
                              {
                                 t.printStackTrace();
                              }
                           }
                        }
   
                        // lastFix is created on the first block and refreshed after each one, even
                        // when some sentences failed to parse.
                        if (lastFix == null)
                           lastFix = new GpsLocation();
                        
                        lastFix.copyFrom(currentFix);
                     }
                  }
               }
               catch (Throwable t)
               {
                  // sentence holds the last token read when the failure happened, or null if none
                  // was read.
                  MessageLog.log(new StringBuffer().append("Exception in GPS reader.parse() ").append(sentence).toString());
                  t.printStackTrace();
               }
            }
            
            // Sleeps even while paused, so pausing only skips parsing.
            Thread.sleep(intervalMs); //NmeaReplay trigger interval
         }
         catch (Throwable t)
         {
            t.printStackTrace();
                
            try
            {
               // Short back-off so a repeating error does not spin the loop.
               Thread.sleep(75);
            }
            catch (InterruptedException e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Null until the first block has been parsed; each call restamps the fix so it reads as
    * current.
    */
   public final GpsLocation getLastFix( )
   {
      if (lastFix != null)
          lastFix.timestamp = System.currentTimeMillis();
      
      return lastFix;
   }

   final void speedUp()
   {
		// Each call shortens the interval by 50 ms, e.g. 1000 to 950, down to 50.
		intervalMs = Math.max(50, intervalMs - 50);
        MessageLog.log("get new location every " + intervalMs + " ms");    
   }

   final void slowDown()
   {
		// Each call lengthens the interval by 50 ms, up to 1500.
		intervalMs = Math.min(1500, intervalMs + 50);
        MessageLog.log("get new location every " + intervalMs + " ms");    
   }

   final void togglePause()
   {
      paused = !paused;
      MessageLog.log(" #$$$# NMEA set pause to " + paused + " #$$$# ");
   }
   
   final void setUtcOffset(int utc)
   { 
      utcOffset = utc; 
   }

   final void close()
   {
      // The run loop ends once its current iteration and sleep finish.
      replay = null;
      try
      {
         input.close();
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }

   // private methods
   //----------------

   private String[] splitFields( String str ) throws Exception
   {
      // First pass counts commas and rejects more than 25; second pass copies the text between
      // each comma and the next one, or the end, into fields. For ",a,,b" the count is 3 and
      // fields holds "a", "" and "b".
      int count = 0;
      int pos = 0;

      while (pos > -1)
      {
         if ((pos = str.indexOf(",",pos)) >= 0)
         {
            pos++;
            count++;
         }
      }

      if (count > 25)
         throw new Exception("to big:" + count);

      int n = 0;
      pos = 0;

      while (pos > -1)
      {
         if ((pos = str.indexOf(",",pos)) >= 0)
         {
            int posEnd;
   
            if ((posEnd = str.indexOf(",",pos + 1)) < 0)
               posEnd = str.length();
   
            fields[n] = str.substring(pos + 1,posEnd);
            n++;
   
            if (pos > -1)
               pos++;
         }
      }

      return fields;
   }
}
