/*
 * Turns a reverse geocoding XML reply into a GeocodeReply by walking the document with XmlReader
 * until it reports event 4. The text of known start tags is stored in local strings. Each end of
 * an Address or AtlasReverseGeocode element packs whatever has been collected into a new reply, so
 * the last such element decides the result. Coordinates are read as projected values and converted
 * to a geographic point at the given zoom. Any exception ends the walk, and the reply built so
 * far, possibly null, is returned.
 */
package unnamed;

/**
 * Helper for parsing reverse geocoding search XML. Reverse geocoding search lets you find out the address of
 * the map location.
 */
final class AddressParser
{
    /**
     * Parse the address search results and return them in a GeocodeReply.
     * @param searchResults XML source data from the server, as a byte array.
     * @param zoom Zoom level of the map.
     * @return a menu item holding the parsed address, or null in case of error.
     */
    public static GeocodeReply parseAddress(byte[] searchResults,int zoom)
    {
        // Address fields stay null until their tag is met; x and y hold raw coordinate text that
        // is parsed only when the reply is built.
        String fullAddress=null,
            countryName=null,
            stateName=null,
            cityName=null,
            streetName=null,
            houseNumber=null,
            zipCode=null,
            x=null,
            y=null;
            int event=0;
            int status=0;
            String status_msg="";
            GeocodeReply menu=null;
            GeoPoint addr;
            GeoPoint addresses[]={};
            XmlReader reader=null;
             int projection=-1;
             // Switches between 1 and 2 so that successive Status elements are read as code, then
             // message, then code again.
             int status_parse=1;
             String tag;

            try
            {
                reader=new XmlReader(new String(searchResults));
                while(event!=4)
                {
                   tag=reader.getTagName();
                   event=reader.getEvent();

                   // Only a status of 1 yields an address; any other status gives an empty array.
                   // With status 1 and no Horizontal or Vertical text, Double.parseDouble gets
                   // null and throws, and the catch returns the previous reply.
                   if((event==3)&&(tag.equals("Address")||tag.equals("AtlasReverseGeocode")))
                   {
                       if(status!=1)
                       {
                           addresses=new GeoPoint[0];
                           reader.advance();
                       }
                       else
                       {
                           addresses=new GeoPoint[1];
                           addr=new GeoPoint(fullAddress,countryName,null,stateName,cityName,streetName,houseNumber,zipCode,
                            Projection.convert(new ProjectedPoint(Double.parseDouble(x),Double.parseDouble(y),
                            projection),zoom),0,0);
                           addresses[0]=addr;
                           reader.advance();
                       }
                       menu=new GeocodeReply(status,status_msg,zoom,addresses);
                       continue;
                   }

                   // Projection stays -1 when the reply has no Projection element, and that value
                   // is passed to the conversion unchanged.
                   if((event==1)&&tag.equals("Projection"))
                   {
                       reader.advance();
                       projection=Projection.parse(reader.getText());
                       continue;
                   }

                   // Example: Status texts 1 then OK give status 1 and message OK; a third Status
                   // would again be parsed as a number.
                   if((event==1)&&tag.equals("Status"))
                   {
                       reader.advance();
                       if(status_parse==1)
                       {
                           status=Integer.parseInt(reader.getText());
                           status_parse=2;
                       }
                       else
                       {
                           status_msg=reader.getText();
                           status_parse=1;
                       }
                       continue;
                   }

                   // Each field branch advances onto the element's text before reading it; the
                   // continue skips the advance at the end of the loop.
                   if((event==1)&&tag.equals("HouseNumber"))
                   {
                       reader.advance();
                       houseNumber=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("FullAddress"))
                   {
                       reader.advance();
                       fullAddress=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("Street"))
                   {
                       reader.advance();
                       streetName=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("City"))
                   {
                       reader.advance();
                       cityName=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("State"))
                   {
                       reader.advance();
                       stateName=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("Country"))
                   {
                       reader.advance();
                       countryName=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("ZipCode"))
                   {
                       reader.advance();
                       zipCode=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("Horizontal"))
                   {
                       reader.advance();
                       x=reader.getText();
                       continue;
                   }

                   if((event==1)&&tag.equals("Vertical"))
                   {
                       reader.advance();
                       y=reader.getText();
                       continue;
                   }

                   // Any other event or tag is stepped over.
                   reader.advance();
                }
            }
            catch(Throwable ex)
            {
                // Parse failures, including a non-numeric Status, end the loop here.
                ex.printStackTrace();
            }
            return menu;
    }
}
