<?xml version="1.0" encoding="UTF-8"?>
<TypesFile>
  <Types>
    <Type><Name>TMode</Name><Items><Item>Fast</Item><Item>Slow</Item></Items></Type>
    <Type><Name>TYesNo</Name><Items><Item>yes</Item><Item>no</Item></Items></Type>
  </Types>
</TypesFile>
