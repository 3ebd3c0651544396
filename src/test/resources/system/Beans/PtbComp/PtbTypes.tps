<?xml version="1.0" encoding="UTF-8"?>
<TypesFile>
  <Types>
    <Type><Name>TMode</Name><Items><Item>Fast</Item><Item>Slow</Item></Items></Type>
  </Types>
</TypesFile>
