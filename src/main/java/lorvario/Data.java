/*
 * Parses a rhythm chart resource into data, one row per note: x position, starting y, note type.
 * Init1 uses a fixed resource, Init2 opens a path and Init3 parses it; errors are swallowed,
 * leaving whatever was read.
 */
package lorvario;

import java.io.DataInputStream;
import java.io.InputStream;

public class Data {

	int[][] data=null;
	int count=0;
	void Init1(byte level)
	{
		Init2("/d1.dat",level);
	}
	void Init2(String path,byte level)
	{
		try{
			InputStream is=getClass().getResourceAsStream(path);
			Init3(is,level);
			is.close();
		}catch(Exception e){
		}
	}
	//读取节奏数据
	void Init3(InputStream is,byte level)
	{
		DataInputStream dataInputStream =new DataInputStream(is);
		try{
			count=dataInputStream.readShort();
			data=null;
			data=new int[count][3];
			for(int i=0;i<count;i++)
			{
				int p=0;
				byte b=(byte)dataInputStream.read();
				// Low nibble is a one-hot lane, 1, 2, 4 or 8 giving x 11, 49, 87 or 125; high
				// nibble 0, 1, 2 or 4 gives type 0 to 3. Byte 0x21 gives x 11, type 2.
				p=b>>4 & 0xf;
				switch(b&0xf)
				{
				case 1:
					data[i][0]=22-11;
					break;
				case 2:
					data[i][0]=60-11;
					break;
				case 4:
					data[i][0]=98-11;
					break;
				case 8:
					data[i][0]=136-11;
					break;
				}
				switch(p)
				{
				case 0:
					data[i][2]=0;
					break;
				case 1:
					data[i][2]=1;
					break;
				case 2:
					data[i][2]=2;
					break;
				case 4:
					data[i][2]=3;
					break;
				}
				// Notes start above the screen, spaced per level: on level 1 note 2 gets -43-182 =
				// -225; other levels leave y at 0.
				switch(level)
				{
				case 1:
					data[i][1]=-43-91*i;
					break;
				case 2:
					data[i][1]=-49-90*i;
					break;
				case 3:
					data[i][1]=-43-84*i;
					break;
				}
			}
			dataInputStream.close();
		}catch(Exception e){
		}
	}
		
	
}
